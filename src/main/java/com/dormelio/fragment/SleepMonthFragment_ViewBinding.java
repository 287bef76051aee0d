/*
 * Finds a fixed set of views inside a given root view, stores each one in a field of the fragment,
 * and later releases them again. The constructor does all the lookups at once and each one is
 * required, so a layout missing any of these ids fails when binding happens rather than at first
 * use. unbind must follow the constructor exactly once. It drops its own reference to the fragment
 * first and then nulls each field it set. A second call throws.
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

public class SleepMonthFragment_ViewBinding implements Unbinder {
  /**
   * This is non-null only between construction and the first unbind, and that is how unbind
   * detects a repeated call.
   */
  private SleepMonthFragment target;

  /**
   * In ButterKnife, each lookup below throws if source has no view with that id or the view there
   * is not the given class. The quoted string names the field in that error message.
   */
  @UiThread
  public SleepMonthFragment_ViewBinding(SleepMonthFragment target, View source) {
    this.target = target;

    // The lookups run in order, so a failure partway through leaves the earlier fields assigned
    // and the later ones untouched.
    target.ivCloud = Utils.findRequiredViewAsType(source, R.id.iv_cloud, "field 'ivCloud'", ImageView.class);
    target.tvSleep = Utils.findRequiredViewAsType(source, R.id.tv_sleep, "field 'tvSleep'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.chartContainer = Utils.findRequiredViewAsType(source, R.id.chartContainer, "field 'chartContainer'", FrameLayout.class);
    target.tvChildTitle = Utils.findRequiredViewAsType(source, R.id.tv_child_title, "field 'tvChildTitle'", TextView.class);
    target.tvTarget = Utils.findRequiredViewAsType(source, R.id.tvTarget, "field 'tvTarget'", TextView.class);
    // The chart is found and cast in the same way as the plain widgets, so the layout must hold a
    // BarChart under this id.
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
    SleepMonthFragment target = this.target;
    // Fails loudly instead of ignoring the call, so a double unbind shows up in the fragment's
    // lifecycle handling.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched, so even if a later line failed the binding would hold
    // no fragment reference.
    this.target = null;

    // Nulling lets the old view tree be garbage collected while the fragment object itself stays
    // alive.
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
    // This list must match the constructor's assignments: any field added there needs a matching
    // null here, or its view stays reachable.
    target.llWanring = null;
  }
}
