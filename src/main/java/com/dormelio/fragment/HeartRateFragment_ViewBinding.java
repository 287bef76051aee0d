/*
 * Binds eighteen views of a HeartRateFragment layout to fields of that fragment and sends clicks
 * on the bar chart view to the fragment's onClick. The constructor must run on the UI thread with
 * the inflated layout as source. Each lookup throws if its id is absent or the view has another
 * type. unbind() reverses this once: it nulls all eighteen fields, removes the bar chart listener
 * and then rejects further calls.
 */
package com.dormelio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.dormelio.R;
import com.dormelio.view.HeartbeatView;

public class HeartRateFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind(); null marks the binding as cleared.
   */
  private HeartRateFragment target;

  /**
   * The bar chart is not a fragment field, so this reference is the only way unbind() can reach it
   * to remove the click listener.
   */
  private View barChartView;

  @UiThread
  public HeartRateFragment_ViewBinding(final HeartRateFragment target, View source) {
    this.target = target;

    View view;
    target.cbTest = Utils.findRequiredViewAsType(source, R.id.cbTest, "field 'cbTest'", CheckBox.class);
    // Each typed lookup casts the found view to the given class, so a layout with another widget
    // type under this id fails here rather than later in the fragment.
    target.circleProgressBarLarge = Utils.findRequiredViewAsType(source, R.id.circleProgressBar_large, "field 'circleProgressBarLarge'", CircleProgressBar.class);
    target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", FrameLayout.class);
    target.ivBottomFlag = Utils.findRequiredViewAsType(source, R.id.iv_bottom_flag, "field 'ivBottomFlag'", ImageView.class);
    target.ivCount = Utils.findRequiredViewAsType(source, R.id.iv_count, "field 'ivCount'", ImageView.class);
    target.ivSync = Utils.findRequiredViewAsType(source, R.id.iv_sync, "field 'ivSync'", ImageView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
    target.llCircleInfo = Utils.findRequiredViewAsType(source, R.id.llCircleInfo, "field 'llCircleInfo'", LinearLayout.class);
    target.llDes = Utils.findRequiredViewAsType(source, R.id.llDes, "field 'llDes'", LinearLayout.class);
    target.llWanring = Utils.findRequiredViewAsType(source, R.id.ll_wanring, "field 'llWanring'", LinearLayout.class);
    target.progressBarSmall = Utils.findRequiredViewAsType(source, R.id.progressBar_small, "field 'progressBarSmall'", CircleProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.ringView = Utils.findRequiredViewAsType(source, R.id.ringView, "field 'ringView'", HeartbeatView.class);
    target.tvBottomDes = Utils.findRequiredViewAsType(source, R.id.tv_bottom_des, "field 'tvBottomDes'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvCountDes = Utils.findRequiredViewAsType(source, R.id.tv_count_des, "field 'tvCountDes'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // Found without a cast because only its click is bound; the message names the method that
    // would be lost if the id were absent.
    view = Utils.findRequiredView(source, R.id.barChart, "method 'onClick'");
    barChartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HeartRateFragment target = this.target;
    // Reading target into a local first lets the field be cleared before the views, so a repeat
    // call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbTest = null;
    target.circleProgressBarLarge = null;
    target.frame = null;
    target.ivBottomFlag = null;
    target.ivCount = null;
    target.ivSync = null;
    target.llBottom = null;
    target.llCircleInfo = null;
    target.llDes = null;
    target.llWanring = null;
    target.progressBarSmall = null;
    target.recyclerView = null;
    target.ringView = null;
    target.tvBottomDes = null;
    target.tvCount = null;
    target.tvCountDes = null;
    target.tvLevel = null;
    target.tvTime = null;

    barChartView.setOnClickListener(null);
    barChartView = null;
  }
}
