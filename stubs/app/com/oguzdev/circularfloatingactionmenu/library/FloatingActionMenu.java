// Stand-in for the system-overlay mode that the served circular floating action menu library
// (1.0.2) lacks, written for this app from what SystemOverlayMenuService calls. Only that mode and
// only the members the service uses are here.
package com.oguzdev.circularfloatingactionmenu.library;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FloatingActionMenu {

    private static final long ANIMATION_DURATION = 300;

    /** Full-screen overlay that holds the sub buttons while the menu is open. */
    public final FrameLayout overlayContainer;

    private final WindowManager windowManager;
    private final View mainView;
    private final List<Item> items;
    private final int radius;
    private final int startAngle;
    private final int endAngle;
    private final boolean animationsEnabled;
    private boolean open;
    private MenuStateChangeListener stateChangeListener;

    public interface MenuStateChangeListener {
        void onMenuOpened(FloatingActionMenu menu);

        void onMenuClosed(FloatingActionMenu menu);
    }

    private static class Item {
        final View view;
        final int width;
        final int height;

        Item(View view, int width, int height) {
            this.view = view;
            this.width = width;
            this.height = height;
        }
    }

    private FloatingActionMenu(Builder builder) {
        windowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
        mainView = builder.mainView;
        items = new ArrayList<>(builder.items);
        radius = builder.radius;
        startAngle = builder.startAngle;
        endAngle = builder.endAngle;
        animationsEnabled = builder.animated;
        overlayContainer = new FrameLayout(builder.context);
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (open) {
                    close(true);
                } else {
                    open();
                }
            }
        });
    }

    public boolean isOpen() {
        return open;
    }

    public void setStateChangeListener(MenuStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    private void open() {
        Point center = mainCenter();
        overlayContainer.removeAllViews();
        int count = items.size();
        int sweep = endAngle - startAngle;
        // On a full circle the last button would land on the first, so the circle is split in
        // count parts; on a partial arc both ends get a button.
        int parts = Math.abs(sweep) >= 360 ? count : count - 1;
        for (int i = 0; i < count; i++) {
            Item item = items.get(i);
            double angle = Math.toRadians(startAngle + (parts > 0 ? (double) sweep * i / parts : 0));
            int x = center.x + (int) Math.round(radius * Math.cos(angle));
            int y = center.y + (int) Math.round(radius * Math.sin(angle));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(item.width, item.height,
                    Gravity.TOP | Gravity.LEFT);
            params.leftMargin = x - item.width / 2;
            params.topMargin = y - item.height / 2;
            item.view.animate().cancel();
            // The layout params hold the final place; the animation only moves the translation
            // from the main button's centre back to zero.
            item.view.setTranslationX(animationsEnabled ? center.x - x : 0);
            item.view.setTranslationY(animationsEnabled ? center.y - y : 0);
            overlayContainer.addView(item.view, params);
            // The library's default animation handler also animates the scale, rotation and alpha
            // of the sub buttons, but this stub only slides their translation back to zero.
            if (animationsEnabled) {
                item.view.animate().translationX(0).translationY(0)
                        .setDuration(ANIMATION_DURATION).start();
            }
        }
        WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowManager.addView(overlayContainer, overlayParams);
        open = true;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuOpened(this);
        }
    }

    /** Closes the menu; the sub buttons are removed at once either way. */
    public void close(boolean animated) {
        if (!open) {
            return;
        }
        for (Item item : items) {
            item.view.animate().cancel();
        }
        // With animated true, the library first plays a closing animation that pulls the sub
        // buttons back into the main button and removes them when it ends, but this stub ignores
        // the argument.
        windowManager.removeView(overlayContainer);
        open = false;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuClosed(this);
        }
    }

    /** Centre of the main button on screen, from its window params, size and the screen size. */
    private Point mainCenter() {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) mainView.getLayoutParams();
        int width = mainView.getWidth();
        int height = mainView.getHeight();
        if (width == 0 || height == 0) {
            // Not laid out yet: measure it as its window would.
            mainView.measure(spec(params.width), spec(params.height));
            width = mainView.getMeasuredWidth();
            height = mainView.getMeasuredHeight();
        }
        Rect screen = new Rect();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            screen.set(windowManager.getCurrentWindowMetrics().getBounds());
        }
        if (screen.isEmpty()) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getRealSize(size);
            screen.set(0, 0, size.x, size.y);
        }
        Rect frame = new Rect();
        Gravity.apply(params.gravity, width, height, screen, params.x, params.y, frame);
        return new Point(frame.centerX(), frame.centerY());
    }

    private static int spec(int size) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    public static class Builder {

        private final Context context;
        private final boolean systemOverlay;
        private final List<Item> items = new ArrayList<>();
        private int radius;
        private int startAngle;
        private int endAngle;
        private boolean animated;
        private View mainView;

        public Builder(Context context, boolean systemOverlay) {
            this.context = context;
            this.systemOverlay = systemOverlay;
        }

        public Builder addSubActionView(View view, int width, int height) {
            items.add(new Item(view, width, height));
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public Builder setEndAngle(int endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        public Builder enableAnimations() {
            this.animated = true;
            return this;
        }

        public Builder attachTo(View mainView) {
            this.mainView = mainView;
            return this;
        }

        public FloatingActionMenu build() {
            // When system overlay is off, the library builds a menu that lives in an activity's
            // own view hierarchy, but this stub throws for that mode.
            if (!systemOverlay || mainView == null) {
                throw new IllegalStateException(
                        "Only the system overlay mode, attached to a button, is implemented");
            }
            return new FloatingActionMenu(this);
        }
    }
}
