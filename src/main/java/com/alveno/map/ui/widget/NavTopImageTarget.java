package com.alveno.map.ui.widget;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Puts a loaded navigation picture into the top bar's transport icon and switches it to picture
 * mode. A failed load leaves the bar as it was.
 */
final class NavTopImageTarget extends SimpleTarget<GlideDrawable> {
    private final TopNavPopup popup;

    NavTopImageTarget(TopNavPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        popup.transportIcon.setImageDrawable(resource);
        popup.setPictureMode(true);
    }
}
