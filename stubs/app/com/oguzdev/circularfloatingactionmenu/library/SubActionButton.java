// Stand-in for the system-overlay mode that the served circular floating action menu library
// (1.0.2) lacks, written for this app from what SystemOverlayMenuService calls. Only the members
// the service uses are here.
package com.oguzdev.circularfloatingactionmenu.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SubActionButton extends FrameLayout {

    private SubActionButton(Context context) {
        super(context);
    }

    /** May be reused: each build() gives a new button holding the content view set last. */
    public static class Builder {

        private final Context context;
        private Drawable background;
        private FrameLayout.LayoutParams layoutParams;
        private View contentView;
        private FrameLayout.LayoutParams contentParams;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBackgroundDrawable(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setLayoutParams(FrameLayout.LayoutParams params) {
            this.layoutParams = params;
            return this;
        }

        public Builder setContentView(View contentView, FrameLayout.LayoutParams params) {
            this.contentView = contentView;
            this.contentParams = params;
            return this;
        }

        public SubActionButton build() {
            SubActionButton button = new SubActionButton(context);
            if (background != null) {
                // A drawable keeps state for one view, so each button gets its own copy.
                Drawable.ConstantState state = background.getConstantState();
                button.setBackground(state != null
                        ? state.newDrawable(context.getResources()) : background);
            }
            if (contentView != null) {
                button.addView(contentView, contentParams);
            }
            button.setLayoutParams(layoutParams != null ? layoutParams
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return button;
        }
    }
}
