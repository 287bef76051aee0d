/*
 * Looks up the fragment's views by resource id inside a given root view, stores each one in a
 * field of the fragment, and wires two of them to the fragment's onClick through a debouncing
 * listener. The constructor does all the binding at once. unbind later reverses it by nulling
 * every field the constructor set and detaching both listeners. The fragment is the state the two
 * share: the binding writes straight into its fields and keeps it as target until unbind.
 * Construction must come first, and unbind may succeed only once per instance.
 */
package com.dormelio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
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

/**
 * Implements butterknife's Unbinder so the owner can hold this object and call unbind when its
 * view hierarchy goes away.
 */
public class SleepFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind; a null value marks the bindings as
   * already released.
   */
  private SleepFragment target;

  /**
   * The clickable views are kept here as plain View references only so unbind can remove their
   * listeners; the fragment's own typed fields are nulled separately.
   */
  private View ivSyncView;
  private View frameView;

  /**
   * Every lookup uses a required variant, so a missing id or a view of the wrong class throws
   * IllegalStateException naming the quoted field. Binding then stops partway, with the earlier
   * fields already assigned.
   */
  @UiThread
  public SleepFragment_ViewBinding(final SleepFragment target, View source) {
    this.target = target;

    // Reused for the two views that need both a typed field and a click listener.
    View view;
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // Fetched untyped first and cast after, so the same reference can serve the field, the stored
    // View and the listener.
    view = Utils.findRequiredView(source, R.id.iv_sync, "field 'ivSync' and method 'onClick'");
    target.ivSync = Utils.castView(view, R.id.iv_sync, "field 'ivSync'", ImageView.class);
    ivSyncView = view;
    // The anonymous listener captures target, so the view holds a reference to the fragment until
    // unbind clears the listener. The debouncing base class drops rapid repeat clicks before they
    // reach doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both clickable views share this one handler, which receives the clicked view so the
        // fragment can tell them apart by id.
        target.onClick(clicked);
      }
    });
    target.buttonMotionTracking = Utils.findRequiredViewAsType(source, R.id.button_motion_tracking, "field 'buttonMotionTracking'", Button.class);
    target.circleProgressBarLarge = Utils.findRequiredViewAsType(source, R.id.circleProgressBar_large, "field 'circleProgressBarLarge'", CircleProgressBar.class);
    target.progressBarSmall = Utils.findRequiredViewAsType(source, R.id.progressBar_small, "field 'progressBarSmall'", CircleProgressBar.class);
    target.ringView = Utils.findRequiredViewAsType(source, R.id.ringView, "field 'ringView'", HeartbeatView.class);
    target.ivCount = Utils.findRequiredViewAsType(source, R.id.iv_count, "field 'ivCount'", ImageView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvCountDes = Utils.findRequiredViewAsType(source, R.id.tv_count_des, "field 'tvCountDes'", TextView.class);
    target.llCircleInfo = Utils.findRequiredViewAsType(source, R.id.llCircleInfo, "field 'llCircleInfo'", LinearLayout.class);
    // Same pattern as iv_sync: one lookup, then a cast to FrameLayout and a listener routed to the
    // shared onClick.
    view = Utils.findRequiredView(source, R.id.frame, "field 'frame' and method 'onClick'");
    target.frame = Utils.castView(view, R.id.frame, "field 'frame'", FrameLayout.class);
    frameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.cbTest = Utils.findRequiredViewAsType(source, R.id.cbTest, "field 'cbTest'", CheckBox.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.ivCenterLeft = Utils.findRequiredViewAsType(source, R.id.iv_center_left, "field 'ivCenterLeft'", ImageView.class);
    target.tvCenterLeft = Utils.findRequiredViewAsType(source, R.id.tv_center_left, "field 'tvCenterLeft'", TextView.class);
    target.ivCenterRight = Utils.findRequiredViewAsType(source, R.id.iv_center_right, "field 'ivCenterRight'", ImageView.class);
    target.tvCenterRight = Utils.findRequiredViewAsType(source, R.id.tv_center_right, "field 'tvCenterRight'", TextView.class);
    target.llDes = Utils.findRequiredViewAsType(source, R.id.llDes, "field 'llDes'", LinearLayout.class);
    target.llTopContainer = Utils.findRequiredViewAsType(source, R.id.llTopContainer, "field 'llTopContainer'", LinearLayout.class);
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
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.llBottomContainer = Utils.findRequiredViewAsType(source, R.id.llBottomContainer, "field 'llBottomContainer'", LinearLayout.class);
    target.ivBottomFlag = Utils.findRequiredViewAsType(source, R.id.iv_bottom_flag, "field 'ivBottomFlag'", ImageView.class);
    target.tvBottomDes = Utils.findRequiredViewAsType(source, R.id.tv_bottom_des, "field 'tvBottomDes'", TextView.class);
    target.llBottomContent = Utils.findRequiredViewAsType(source, R.id.llBottomContent, "field 'llBottomContent'", LinearLayout.class);
  }

  /**
   * Subclasses that override this must call through to it, as CallSuper requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    SleepFragment target = this.target;
    // A second call finds target already null and throws, so callers must not unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference to the fragment before touching the fragment's fields,
    // using the local copy for the rest of the method.
    this.target = null;

    // Nulls each field the constructor assigned, in the same order, so the fragment stops pointing
    // at views of a torn-down hierarchy.
    target.tvTime = null;
    target.ivSync = null;
    target.buttonMotionTracking = null;
    target.circleProgressBarLarge = null;
    target.progressBarSmall = null;
    target.ringView = null;
    target.ivCount = null;
    target.tvCount = null;
    target.tvCountDes = null;
    target.llCircleInfo = null;
    target.frame = null;
    target.cbTest = null;
    target.tvLevel = null;
    target.ivCenterLeft = null;
    target.tvCenterLeft = null;
    target.ivCenterRight = null;
    target.tvCenterRight = null;
    target.llDes = null;
    target.llTopContainer = null;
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
    target.recyclerView = null;
    target.llBottomContainer = null;
    target.ivBottomFlag = null;
    target.tvBottomDes = null;
    target.llBottomContent = null;

    // Removing the listeners releases the fragment reference that each anonymous listener
    // captured. The stored View fields are then nulled as well, and a repeat call never reaches
    // this point because the target check throws first.
    ivSyncView.setOnClickListener(null);
    ivSyncView = null;
    frameView.setOnClickListener(null);
    frameView = null;
  }
}
