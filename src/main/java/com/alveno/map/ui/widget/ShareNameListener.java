/*
 * Callbacks from LocShareNameDialog: a confirmed non-blank name, or closing it.
 */
package com.alveno.map.ui.widget;

public interface ShareNameListener {

    void onConfirm(String name);

    void onCancel();
}
