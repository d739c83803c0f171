/*
 * Injects MergeActivity's ad container from a view root, by default the window's decor view, and
 * clears it on unbind; a second unbind throws IllegalStateException.
 */
package com.ZALVATO.RecScreenRecorder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MergeActivity_ViewBinding implements Unbinder {
  private MergeActivity target;

  @UiThread
  public MergeActivity_ViewBinding(MergeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MergeActivity_ViewBinding(MergeActivity target, View source) {
    this.target = target;

    // Throws if the root lacks a view with this id or that view is not a RelativeLayout.
    target.adContainerView = Utils.findRequiredViewAsType(source, R.id.adContainerView, "field 'adContainerView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MergeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adContainerView = null;
  }
}
