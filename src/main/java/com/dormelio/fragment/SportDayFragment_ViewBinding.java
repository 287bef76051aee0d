/*
 * Connects SportDayFragment's @BindView fields to their views. The constructor looks up each id in
 * the inflated root and assigns the typed view to the matching field, and unbind sets those same
 * fields back to null. The fragment creates an instance through ButterKnife.bind in onCreateView
 * and calls unbind in onDestroyView, so each bind pairs with one unbind. The target reference is
 * the only state, and clearing it marks the binding as spent.
 */
package com.dormelio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dormelio.R;
import com.dormelio.view.CircularSeekBar;
import com.github.mikephil.charting.charts.LineChart;

public class SportDayFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; it becomes null after unbind, which is how a second unbind is detected.
   */
  private SportDayFragment target;

  @UiThread
  public SportDayFragment_ViewBinding(SportDayFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent from source or the view has another type,
    // and the quoted field name appears in that error.
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", CircularSeekBar.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvChildTitle = Utils.findRequiredViewAsType(source, R.id.tv_child_title, "field 'tvChildTitle'", TextView.class);
    // These ids match the fragment's annotations one for one; a field added there needs a line
    // here and a reset in unbind.
    target.tvTarget = Utils.findRequiredViewAsType(source, R.id.tvTarget, "field 'tvTarget'", TextView.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'lineChart'", LineChart.class);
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
    SportDayFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this object keeps no fragment reference afterwards.
    this.target = null;

    // Resets each field assigned in the constructor, releasing the views of the destroyed
    // hierarchy.
    target.seekbar = null;
    target.tvPercent = null;
    target.tvDes = null;
    target.tvTime = null;
    target.tvCount = null;
    target.tvChildTitle = null;
    target.tvTarget = null;
    target.lineChart = null;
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
