/*
 * Connects ShareFragment to its layout. The constructor looks up 24 view fields and attaches a
 * click listener to each of six share rows, all of which call the same onClick; unbind reverses
 * both steps. Field names do not always follow the ids: progressBar is bound to
 * progress_bar_parent and ll_bottom to llBottom.
 */
package com.dormelio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.dormelio.R;

/**
 * Binds the share card views of ShareFragment and routes the six platform rows to its onClick
 * method.
 */
public class ShareFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind, which sets it to null to detect a second
   * call.
   */
  private ShareFragment target;

  /**
   * The clicked views, kept so unbind() can detach their listeners.
   */
  private View llQqView;

  private View llWechatView;

  private View llWechatCircleView;

  private View llWeiboView;

  private View llTwitterView;

  private View llWhatsappView;

  @UiThread
  public ShareFragment_ViewBinding(final ShareFragment target, View source) {
    this.target = target;

    View view;
    // Every lookup throws when its id is absent or holds another view type, so the share layout
    // must keep all 24 ids with these types.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_parent, "field 'progressBar'", CircleProgressBar.class);
    target.pbCenter = Utils.findRequiredViewAsType(source, R.id.pbCenter, "field 'pbCenter'", CircleProgressBar.class);
    target.tvTarget = Utils.findRequiredViewAsType(source, R.id.tv_target, "field 'tvTarget'", TextView.class);
    target.ivBottomLeft = Utils.findRequiredViewAsType(source, R.id.iv_bottom_left, "field 'ivBottomLeft'", ImageView.class);
    target.tvBottomLeftNum = Utils.findRequiredViewAsType(source, R.id.tv_bottom_left_num, "field 'tvBottomLeftNum'", TextView.class);
    target.tv_bottom_bottom_des = Utils.findRequiredViewAsType(source, R.id.tv_bottom_bottom_des, "field 'tv_bottom_bottom_des'", TextView.class);
    target.tv_bottom_left_num_unit = Utils.findRequiredViewAsType(source, R.id.tv_bottom_left_num_unit, "field 'tv_bottom_left_num_unit'", TextView.class);
    target.iv_bottom_center = Utils.findRequiredViewAsType(source, R.id.iv_bottom_center, "field 'iv_bottom_center'", ImageView.class);
    target.tv_bottom_center_num = Utils.findRequiredViewAsType(source, R.id.tv_bottom_center_num, "field 'tv_bottom_center_num'", TextView.class);
    target.tv_bottom_center_des = Utils.findRequiredViewAsType(source, R.id.tv_bottom_center_des, "field 'tv_bottom_center_des'", TextView.class);
    target.iv_bottom_right = Utils.findRequiredViewAsType(source, R.id.iv_bottom_right, "field 'iv_bottom_right'", ImageView.class);
    target.tv_bottom_right_num = Utils.findRequiredViewAsType(source, R.id.tv_bottom_right_num, "field 'tv_bottom_right_num'", TextView.class);
    target.tv_bottom_right_des = Utils.findRequiredViewAsType(source, R.id.tv_bottom_right_des, "field 'tv_bottom_right_des'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    // ll_back is bound only as a field; this class attaches no click listener to it.
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'll_bottom'", LinearLayout.class);
    target.llRight = Utils.findRequiredViewAsType(source, R.id.llRight, "field 'llRight'", LinearLayout.class);
    target.ivHeart = Utils.findRequiredViewAsType(source, R.id.ivHeart, "field 'ivHeart'", ImageView.class);
    target.ivRun = Utils.findRequiredViewAsType(source, R.id.ivRun, "field 'ivRun'", ImageView.class);
    target.ivSleep = Utils.findRequiredViewAsType(source, R.id.ivSleep, "field 'ivSleep'", ImageView.class);
    target.rlCenter = Utils.findRequiredViewAsType(source, R.id.rlCenter, "field 'rlCenter'", RelativeLayout.class);
    // Each row gets its own debouncing listener that drops repeat taps in quick succession;
    // onClick tells the six platforms apart by the clicked view's id.
    view = Utils.findRequiredView(source, R.id.ll_qq, "method 'onClick'");
    llQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Same pattern as the row above: keep the view for unbind, then forward the click.
    view = Utils.findRequiredView(source, R.id.ll_wechat, "method 'onClick'");
    llWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wechat_circle, "method 'onClick'");
    llWechatCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_weibo, "method 'onClick'");
    llWeiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_twitter, "method 'onClick'");
    llTwitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The last of the six rows; all six views are cleared again at the end of unbind.
    view = Utils.findRequiredView(source, R.id.ll_whatsapp, "method 'onClick'");
    llWhatsappView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareFragment target = this.target;
    // Guards against a second unbind, which would otherwise call methods on views that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be collected after the fragment's view is gone, even
    // while the fragment object itself lives on.
    target.progressBar = null;
    target.pbCenter = null;
    target.tvTarget = null;
    target.ivBottomLeft = null;
    target.tvBottomLeftNum = null;
    target.tv_bottom_bottom_des = null;
    target.tv_bottom_left_num_unit = null;
    target.iv_bottom_center = null;
    target.tv_bottom_center_num = null;
    target.tv_bottom_center_des = null;
    target.iv_bottom_right = null;
    target.tv_bottom_right_num = null;
    target.tv_bottom_right_des = null;
    target.tv_count = null;
    target.ll_back = null;
    target.tv_title = null;
    target.tvLeft = null;
    target.ivLeft = null;
    target.ll_bottom = null;
    target.llRight = null;
    target.ivHeart = null;
    target.ivRun = null;
    target.ivSleep = null;
    target.rlCenter = null;

    // Each listener holds the fragment as its target, so detaching it breaks that reference from
    // the view side.
    llQqView.setOnClickListener(null);
    llQqView = null;
    llWechatView.setOnClickListener(null);
    llWechatView = null;
    llWechatCircleView.setOnClickListener(null);
    llWechatCircleView = null;
    llWeiboView.setOnClickListener(null);
    llWeiboView = null;
    llTwitterView.setOnClickListener(null);
    llTwitterView = null;
    llWhatsappView.setOnClickListener(null);
    llWhatsappView = null;
  }
}
