/*
 * Binds the views under a layout root to the view fields of a SportFragment and routes clicks on
 * three of them to its onClick method, then undoes both on unbind. The constructor looks up every
 * view by id under the given source, casts it to the field's type and assigns it to the fragment.
 * The fragment reference and the three clickable views are kept here, so that unbind can later
 * null the fragment's fields and detach the listeners. unbind may run once per binding; a second
 * call throws.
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

public class SportFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound or unbound flag: unbind sets it to null, and the null check in unbind
   * rejects any later call.
   */
  private SportFragment target;

  /**
   * Kept apart from target.ivSync because unbind nulls the fragment's fields before it detaches
   * listeners, so this is the only remaining handle on the view.
   */
  private View ivSyncView;

  private View buttonMotionTrackingView;

  private View frameView;

  /**
   * Every lookup is required: a missing id, or a view of the wrong class, throws at once. Fields
   * assigned before the failing line stay set on the fragment.
   */
  @UiThread
  public SportFragment_ViewBinding(final SportFragment target, View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    View view;
    // The description string names both the field and the click method, so a failed lookup reports
    // which binding needed the view. The view is fetched untyped first because the same instance
    // also gets a listener.
    view = Utils.findRequiredView(source, R.id.iv_sync, "field 'ivSync' and method 'onClick'");
    target.ivSync = Utils.castView(view, R.id.iv_sync, "field 'ivSync'", ImageView.class);
    ivSyncView = view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous one
    // has been handled on the main thread, so fast double taps reach the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners forward to the same onClick, so the fragment has to tell the source
        // apart by the clicked view, for example by its id.
        target.onClick(p0);
      }
    });
    // Same pattern as ivSync: typed field on the fragment, untyped reference kept here for unbind,
    // and a debounced click forwarded to onClick.
    view = Utils.findRequiredView(source, R.id.button_motion_tracking, "field 'buttonMotionTracking' and method 'onClick'");
    target.buttonMotionTracking = Utils.castView(view, R.id.button_motion_tracking, "field 'buttonMotionTracking'", Button.class);
    buttonMotionTrackingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.circleProgressBarLarge = Utils.findRequiredViewAsType(source, R.id.circleProgressBar_large, "field 'circleProgressBarLarge'", CircleProgressBar.class);
    target.progressBarSmall = Utils.findRequiredViewAsType(source, R.id.progressBar_small, "field 'progressBarSmall'", CircleProgressBar.class);
    target.ringView = Utils.findRequiredViewAsType(source, R.id.ringView, "field 'ringView'", HeartbeatView.class);
    target.ivCount = Utils.findRequiredViewAsType(source, R.id.iv_count, "field 'ivCount'", ImageView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvCountDes = Utils.findRequiredViewAsType(source, R.id.tv_count_des, "field 'tvCountDes'", TextView.class);
    target.llCircleInfo = Utils.findRequiredViewAsType(source, R.id.llCircleInfo, "field 'llCircleInfo'", LinearLayout.class);
    // The frame container is clickable as a whole, so a tap on any child that does not consume the
    // click itself reaches this listener.
    view = Utils.findRequiredView(source, R.id.frame, "field 'frame' and method 'onClick'");
    target.frame = Utils.castView(view, R.id.frame, "field 'frame'", FrameLayout.class);
    frameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only iv_sync, button_motion_tracking and frame get listeners here. The checkbox and the
    // other views are assigned but not wired; any handling of them has to be set up by the
    // fragment.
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

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first so that this.target can be cleared before the fields are nulled.
    // After that, a re-entrant or repeated call already sees the binding as cleared.
    SportFragment target = this.target;
    // Calling unbind twice is a programming error; the exception makes it visible instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the view tree, so a fragment that
    // outlives its view does not keep the old layout alive. Code that touches these fields after
    // unbind must expect null.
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

    // Listeners are removed last, through the references held here. Each anonymous listener
    // captures target, so leaving it attached would let the view keep the fragment reachable. Each
    // reference is cleared right after its listener is removed.
    ivSyncView.setOnClickListener(null);
    ivSyncView = null;
    buttonMotionTrackingView.setOnClickListener(null);
    buttonMotionTrackingView = null;
    frameView.setOnClickListener(null);
    frameView = null;
  }
}
