/*
 * Looks up the home page fragment's views by id in a given root view, stores them into the
 * fragment's fields, and wires three of them to forward taps to the fragment's onClick. unbind
 * later reverses both steps. The constructor runs on the UI thread once the layout exists, and
 * each binding can be unbound only once.
 */
package com.dormelio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelio.R;

/**
 * Binds the fragment's view fields and click handlers, and unbind() releases them. All click
 * targets go to the same target.onClick, so that method has to tell them apart by view id.
 */
public class HomePageFragment_ViewBinding implements Unbinder {
  private HomePageFragment target;

  /**
   * These three references to the clickable views are kept apart from the fragment's fields, so
   * unbind can still detach their listeners after it has nulled those fields.
   */
  private View ivLeftView;

  private View ivRighView;

  private View tvRightView;

  @UiThread
  public HomePageFragment_ViewBinding(final HomePageFragment target, View source) {
    this.target = target;

    View view;
    // Views that get a click listener are fetched untyped first, so one reference serves both the
    // cast field and the listener. The description string only feeds the error raised when the id
    // is missing or holds the wrong view class.
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'onClick'");
    target.ivLeft = Utils.castView(view, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    ivLeftView = view;
    // Taps that arrive before the previous one has been dispatched are dropped. The surviving tap
    // hands the view to onClick, which sees the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_righ, "field 'ivRigh' and method 'onClick'");
    target.ivRigh = Utils.castView(view, R.id.iv_righ, "field 'ivRigh'", ImageView.class);
    ivRighView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onClick'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlBackground = Utils.findRequiredViewAsType(source, R.id.rl_background, "field 'rlBackground'", RelativeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.llIndex = Utils.findRequiredViewAsType(source, R.id.ll_index, "field 'llIndex'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageFragment target = this.target;
    // Clearing target first makes a second unbind fail here instead of running the teardown twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeft = null;
    target.tvLeft = null;
    target.llBack = null;
    target.tvTitle = null;
    target.ivRigh = null;
    target.tvRight = null;
    target.rlBackground = null;
    target.viewPager = null;
    target.llIndex = null;

    // The fragment's fields are already null at this point, so the listeners are removed through
    // the references saved in the constructor.
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
    ivRighView.setOnClickListener(null);
    ivRighView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }
}
