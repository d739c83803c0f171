// Stand-in for the system-overlay mode that the served circular floating action menu library
// (1.0.2) lacks, written for this app from what SystemOverlayMenuService calls. Only that mode and
// only the members the service uses are here.
package com.oguzdev.circularfloatingactionmenu.library;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class FloatingActionButton extends FrameLayout {

    public static final int POSITION_RIGHT_CENTER = 3;

    private final WindowManager windowManager;
    private boolean attached;

    private FloatingActionButton(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** Removes the button's overlay window. */
    public void detach() {
        if (attached) {
            attached = false;
            windowManager.removeView(this);
        }
    }

    public static class Builder {

        private final Context context;
        private boolean systemOverlay;
        private View contentView;
        private FrameLayout.LayoutParams contentParams;
        private int backgroundResId;
        private int position;
        private WindowManager.LayoutParams windowParams;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSystemOverlay(boolean systemOverlay) {
            this.systemOverlay = systemOverlay;
            return this;
        }

        public Builder setContentView(View contentView, FrameLayout.LayoutParams params) {
            this.contentView = contentView;
            this.contentParams = params;
            return this;
        }

        public Builder setBackgroundDrawable(int resId) {
            this.backgroundResId = resId;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setLayoutParams(WindowManager.LayoutParams params) {
            this.windowParams = params;
            return this;
        }

        /** Makes the button and adds it as an overlay window. */
        public FloatingActionButton build() {
            // When system overlay is off, the library's builder attaches the button to an
            // activity's content view instead, but this stub throws.
            if (!systemOverlay) {
                throw new IllegalStateException("Only the system overlay mode is implemented");
            }
            FloatingActionButton button = new FloatingActionButton(context);
            if (backgroundResId != 0) {
                button.setBackgroundResource(backgroundResId);
            }
            if (contentView != null) {
                button.addView(contentView, contentParams);
            }
            WindowManager.LayoutParams params =
                    windowParams != null ? windowParams : getDefaultSystemWindowParams(context);
            // The library maps each of its POSITION_ constants to a gravity, but this stub acts
            // only on POSITION_RIGHT_CENTER and leaves any other value at the window params' own
            // gravity.
            if (position == POSITION_RIGHT_CENTER) {
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                params.x = 0;
                params.y = 0;
            }
            button.setLayoutParams(params);
            button.windowManager.addView(button, params);
            button.attached = true;
            return button;
        }

        /** Window params for a small window that floats over other apps. */
        public static WindowManager.LayoutParams getDefaultSystemWindowParams(Context context) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            return params;
        }
    }
}
