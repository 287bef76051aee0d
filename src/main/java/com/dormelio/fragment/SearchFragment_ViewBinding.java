/*
 * Looks up each view SearchFragment uses in the inflated layout, stores it in the fragment's
 * matching field, and routes clicks on the back row to the fragment's onClick(). The constructor
 * does all the binding at once and throws on the first required id that is missing or of the wrong
 * type. unbind() must then be called once; after it, target is null and a second call throws.
 */
package com.dormelio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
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
 * Binds the views of SearchFragment's layout into the fragment's fields and wires the back
 * row's click; unbind() reverses every assignment made here.
 */
public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind(); a null value marks the bindings as already cleared.
   */
  private SearchFragment target;

  /**
   * The back row's view, kept so unbind() can remove the click listener it was given.
   */
  private View llBackView;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    // This lookup serves both a field and a click handler, so the view is fetched once, cast
    // separately and kept in llBackView so unbind() can detach the listener.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onClick'");
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    llBackView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread has re-enabled
    // it after the previous click, so rapid taps reach onClick() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRigh = Utils.findRequiredViewAsType(source, R.id.iv_righ, "field 'ivRigh'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rlBackground = Utils.findRequiredViewAsType(source, R.id.rl_background, "field 'rlBackground'", RelativeLayout.class);
    target.ivCenter = Utils.findRequiredViewAsType(source, R.id.iv_center, "field 'ivCenter'", ImageView.class);
    target.tvBatteryState = Utils.findRequiredViewAsType(source, R.id.tv_BatteryState, "field 'tvBatteryState'", TextView.class);
    target.ivBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'ivBattery'", ImageView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_Version, "field 'tvVersion'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // The target is nulled before the fields are cleared, so any repeat call stops at this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeft = null;
    target.tvLeft = null;
    target.llBack = null;
    target.tvTitle = null;
    target.ivRigh = null;
    target.tvRight = null;
    target.rlBackground = null;
    target.ivCenter = null;
    target.tvBatteryState = null;
    target.ivBattery = null;
    target.tvVersion = null;
    target.recyclerView = null;
    target.refresh = null;

    // Removing the listener also drops the anonymous listener's reference to the fragment.
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
