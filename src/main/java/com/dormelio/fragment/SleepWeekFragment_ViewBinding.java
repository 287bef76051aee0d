/*
 * Wires a SleepWeekFragment's view fields to the views of an inflated layout, and later clears
 * them. The constructor looks up each view by resource id under the given root and assigns it to
 * the matching field on the fragment. unbind reverses this by nulling every one of those fields.
 * The fragment reference is the binding's only state, and unbind must follow construction and may
 * succeed only once per binding.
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

public class SleepWeekFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields were filled. It is set in the constructor and nulled by the first
   * unbind, which is how a second unbind is detected.
   */
  private SleepWeekFragment target;

  /**
   * Must run on the main thread. Source is the root view the fragment inflated, and each lookup
   * searches under it for the id.
   */
  @UiThread
  public SleepWeekFragment_ViewBinding(SleepWeekFragment target, View source) {
    this.target = target;

    // Each lookup is required. If the id is not found under source, or the view is not of the
    // given class, the call throws, and the quoted string names the field in the message. So a
    // layout change that drops or retypes any of these ids fails here, when the view is created,
    // rather than later.
    target.ivCloud = Utils.findRequiredViewAsType(source, R.id.iv_cloud, "field 'ivCloud'", ImageView.class);
    target.tvSleep = Utils.findRequiredViewAsType(source, R.id.tv_sleep, "field 'tvSleep'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.chartContainer = Utils.findRequiredViewAsType(source, R.id.chartContainer, "field 'chartContainer'", FrameLayout.class);
    target.tvChildTitle = Utils.findRequiredViewAsType(source, R.id.tv_child_title, "field 'tvChildTitle'", TextView.class);
    target.tvTarget = Utils.findRequiredViewAsType(source, R.id.tvTarget, "field 'tvTarget'", TextView.class);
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

  /**
   * Subclasses that override unbind must call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    SleepWeekFragment target = this.target;
    // A second call is rejected rather than ignored, because the first call already cleared the
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, which marks this binding as spent for the check above.
    this.target = null;

    // Nulls every field the constructor set, in the same order, so the fragment keeps no
    // references to views of a destroyed layout. Code that reads these fields after unbind sees
    // null.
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
