/*
 * Connects the views of an inflated SleepDayFragment layout to that fragment's fields, and later
 * disconnects them. The constructor looks up each id in the source view, checks that the view has
 * the expected class, and writes it into the target's field. unbind clears the same fields and the
 * binding's own reference to the fragment. The two calls come in pairs: one construction per
 * inflated view, then one unbind when that view is torn down.
 */
package com.dormelio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dormelio.R;
import com.github.mikephil.charting.charts.BarChart;

/**
 * Implementing Unbinder lets the owning fragment hold this binding as an Unbinder and release
 * every bound view with one call.
 */
public class SleepDayFragment_ViewBinding implements Unbinder {
  /**
   * The target stays set until unbind; a null value here marks the bindings as already cleared.
   */
  private SleepDayFragment target;

  /**
   * Must run on the UI thread. Every lookup is required, so a layout without one of these ids, or
   * with a view of another class under it, fails at that field instead of leaving the field null.
   */
  @UiThread
  public SleepDayFragment_ViewBinding(SleepDayFragment target, View source) {
    this.target = target;

    // The quoted text only names the field in the error message raised when the lookup fails.
    target.ivCloud = Utils.findRequiredViewAsType(source, R.id.iv_cloud, "field 'ivCloud'", ImageView.class);
    target.tvSleep = Utils.findRequiredViewAsType(source, R.id.tv_sleep, "field 'tvSleep'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.chartContainer = Utils.findRequiredViewAsType(source, R.id.chartContainer, "field 'chartContainer'", FrameLayout.class);
    target.tvChildTitle = Utils.findRequiredViewAsType(source, R.id.tv_child_title, "field 'tvChildTitle'", TextView.class);
    target.tvTarget = Utils.findRequiredViewAsType(source, R.id.tvTarget, "field 'tvTarget'", TextView.class);
    // The view is cast to the charting library's BarChart, so the layout must declare that class,
    // or a subclass of it, under barChart.
    target.barChart = Utils.findRequiredViewAsType(source, R.id.barChart, "field 'barChart'", BarChart.class);
    target.ivBottomLeft = Utils.findRequiredViewAsType(source, R.id.iv_bottom_left, "field 'ivBottomLeft'", ImageView.class);
    target.tvBottomLeftNum = Utils.findRequiredViewAsType(source, R.id.tv_bottom_left_num, "field 'tvBottomLeftNum'", TextView.class);
    target.tvBottomLeftNumUnit = Utils.findRequiredViewAsType(source, R.id.tv_bottom_left_num_unit, "field 'tvBottomLeftNumUnit'", TextView.class);
    target.tvBottomBottomDes = Utils.findRequiredViewAsType(source, R.id.tv_bottom_bottom_des, "field 'tvBottomBottomDes'", TextView.class);
    target.ivBottomCenter = Utils.findRequiredViewAsType(source, R.id.iv_bottom_center, "field 'ivBottomCenter'", ImageView.class);
    target.tvBottomCenterNum = Utils.findRequiredViewAsType(source, R.id.tv_bottom_center_num, "field 'tvBottomCenterNum'", TextView.class);
    target.tvBottomCenterDes = Utils.findRequiredViewAsType(source, R.id.tv_bottom_center_des, "field 'tvBottomCenterDes'", TextView.class);
    target.ivBottomRight = Utils.findRequiredViewAsType(source, R.id.iv_bottom_right, "field 'ivBottomRight'", ImageView.class);
    target.tvBottomRightNum = Utils.findRequiredViewAsType(source, R.id.tv_bottom_right_num, "field 'tvBottomRightNum'", TextView.class);
    target.tvBottomRightDes = Utils.findRequiredViewAsType(source, R.id.tv_bottom_right_des, "field 'tvBottomRightDes'", TextView.class);
    target.llRight = Utils.findRequiredViewAsType(source, R.id.llRight, "field 'llRight'", LinearLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.tvWarningStatus = Utils.findRequiredViewAsType(source, R.id.tv_warning_status, "field 'tvWarningStatus'", TextView.class);
    target.ivWarning = Utils.findRequiredViewAsType(source, R.id.iv_warning, "field 'ivWarning'", ImageView.class);
    target.tvAdvice = Utils.findRequiredViewAsType(source, R.id.tv_advice, "field 'tvAdvice'", TextView.class);
    target.llWanring = Utils.findRequiredViewAsType(source, R.id.ll_wanring, "field 'llWanring'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the lines below can still
    // reach the fragment's fields.
    SleepDayFragment target = this.target;
    // A second unbind finds null here and throws instead of quietly succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference lets the destroyed view hierarchy be garbage collected while
    // the fragment instance lives on. Any code that reads these fields after unbind sees null.
    target.ivCloud = null;
    target.tvSleep = null;
    target.tvTime = null;
    target.chartContainer = null;
    target.tvChildTitle = null;
    target.tvTarget = null;
    target.barChart = null;
    target.ivBottomLeft = null;
    target.tvBottomLeftNum = null;
    target.tvBottomLeftNumUnit = null;
    target.tvBottomBottomDes = null;
    target.ivBottomCenter = null;
    target.tvBottomCenterNum = null;
    target.tvBottomCenterDes = null;
    target.ivBottomRight = null;
    target.tvBottomRightNum = null;
    target.tvBottomRightDes = null;
    target.llRight = null;
    target.llBottom = null;
    target.tvWarningStatus = null;
    target.ivWarning = null;
    target.tvAdvice = null;
    target.llWanring = null;
  }
}
