/*
 * Builds a bottom bar whose whole body comes from any layout resource. make inflates the layout
 * using the parent's context, applies the app's text styles when the root is a group, and hands
 * the view to the base bar together with a callback that does nothing on animate. The bar's own
 * view padding is cleared so the inflated layout fills it edge to edge.
 */
package com.google.android.apps.primer.base;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.primer.util.app.TextViewUtil;

public class CustomSnackbar extends BaseTransientBottomBar<CustomSnackbar> {
    /**
     * Private so that instances are built only through make.
     */
    private CustomSnackbar(ViewGroup parent, View content, ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
    }

    public static CustomSnackbar make(
            int layoutId, int duration, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View content = inflater.inflate(layoutId, parent, false);
        // Styles are applied only when the root is a group; a single inflated view is left as it
        // is.
        if (content instanceof ViewGroup) {
            TextViewUtil.applyTextViewStyles((ViewGroup)content);
        }

        final ContentViewCallback callback = new ContentViewCallback();
        final CustomSnackbar customSnackbar = new CustomSnackbar(parent, content, callback);
        customSnackbar.getView().setPadding(0,0,0,0);
        customSnackbar.setDuration(duration);
        return customSnackbar;
    }

    // Content is shown and hidden without its own animation
    private static class ContentViewCallback implements BaseTransientBottomBar.ContentViewCallback {
        public ContentViewCallback() {
        }

        @Override
        public void animateContentIn(int delay, int duration) {
        }

        @Override
        public void animateContentOut(int delay, int duration) {
        }
    }
}
