/*
 * Binds TrimmerActivity's adContainerView from a root view, which by default is the window's decor
 * view, when the binding is constructed. unbind sets that field and the stored target to null. A
 * second unbind finds target null and throws IllegalStateException.
 */
package com.ZALVATO.RecScreenRecorder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TrimmerActivity_ViewBinding implements Unbinder {
  private TrimmerActivity target;

  @UiThread
  public TrimmerActivity_ViewBinding(TrimmerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrimmerActivity_ViewBinding(TrimmerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not a RelativeLayout; the
    // quoted field name appears in that error.
    target.adContainerView = Utils.findRequiredViewAsType(source, R.id.adContainerView, "field 'adContainerView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrimmerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adContainerView = null;
  }
}
