/*
 * Checked exception whose message the views show as a toast.
 */
package com.alveno.location.xunjimap.utils;

public class IpsException extends Exception {

    public IpsException(String message) {
        super(message);
    }
}
