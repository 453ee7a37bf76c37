package com.alveno.map.ui.widget;

/**
 * Taps on the tags of a TagContainerLayout; position is the tag's index in the list given to
 * setTags.
 */
public interface TagClickListener {

    void onTagClick(int position);

    void onTagLongClick(int position);
}
