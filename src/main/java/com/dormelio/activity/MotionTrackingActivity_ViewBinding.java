/*
 * Looks up the five views that MotionTrackingActivity marks with @BindView and writes them into
 * its fields, then sets those fields back to null on unbind. The one-argument constructor searches
 * the activity window's decor view, and each lookup passes the field name so a missing or wrongly
 * typed view can be reported against it.
 */
package com.dormelio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dormelio.R;

public class MotionTrackingActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private MotionTrackingActivity target;

  @UiThread
  public MotionTrackingActivity_ViewBinding(MotionTrackingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MotionTrackingActivity_ViewBinding(MotionTrackingActivity target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.button_motion_tracking_back, "field 'btnBack'", Button.class);
    target.btnRecords = Utils.findRequiredViewAsType(source, R.id.button_motion_tracking_records, "field 'btnRecords'", Button.class);
    target.btnStart = Utils.findRequiredViewAsType(source, R.id.button_motion_tracking_start, "field 'btnStart'", Button.class);
    target.tvDist = Utils.findRequiredViewAsType(source, R.id.textView_motion_tracking_dist, "field 'tvDist'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.textView_motion_tracking_duration, "field 'tvDuration'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MotionTrackingActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.btnRecords = null;
    target.btnStart = null;
    target.tvDist = null;
    target.tvDuration = null;
  }
}
