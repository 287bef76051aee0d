/*
 * Butter Knife binding for MotionViewerActivity: looks up the back arrow and the title under the
 * decor view; unbind() clears them once.
 */
package com.dormelio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dormelio.R;

/**
 * Both lookups throw if the id is missing from the layout or belongs to a view of another type.
 */
public class MotionViewerActivity_ViewBinding implements Unbinder {
  private MotionViewerActivity target;

  @UiThread
  public MotionViewerActivity_ViewBinding(MotionViewerActivity target) {
    // Searches the whole window from the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MotionViewerActivity_ViewBinding(MotionViewerActivity target, View source) {
    this.target = target;

    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MotionViewerActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeft = null;
    target.tvTitle = null;
  }
}
