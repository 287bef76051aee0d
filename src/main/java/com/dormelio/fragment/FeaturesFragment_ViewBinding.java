/*
 * Binds the views of a FeaturesFragment layout to that fragment's fields and routes clicks on two
 * rows and the back area to the fragment's onClick. The constructor looks up each view by id in
 * the given source view and throws if one is missing. It keeps the three clickable views in its
 * own fields. unbind() must be called once: it leaves the fragment fields null and those three
 * views without a listener, and a second call throws.
 */
package com.dormelio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelio.R;
import com.kyleduo.switchbutton.SwitchButton;

public class FeaturesFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind() has run; it doubles as the marker that rejects a second unbind.
   */
  private FeaturesFragment target;

  /**
   * Keeps each clicked view so unbind() can detach its listener.
   */
  private View rlLongsitView;

  private View rlTimeFormatView;

  private View llBackView;

  @UiThread
  public FeaturesFragment_ViewBinding(final FeaturesFragment target, View source) {
    this.target = target;

    View view;
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    // The description string names both the field and the method, so a missing view reports every
    // binding that depends on it.
    view = Utils.findRequiredView(source, R.id.rl_longsit, "field 'rl_longsit' and method 'onClick'");
    target.rl_longsit = Utils.castView(view, R.id.rl_longsit, "field 'rl_longsit'", RelativeLayout.class);
    rlLongsitView = view;
    // The debouncing listener drops repeat clicks that arrive before the current one has been
    // handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_timeFormat, "field 'rl_timeFormat' and method 'onClick'");
    target.rl_timeFormat = Utils.castView(view, R.id.rl_timeFormat, "field 'rl_timeFormat'", RelativeLayout.class);
    rlTimeFormatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sb_liftarm = Utils.findRequiredViewAsType(source, R.id.sb_liftarm, "field 'sb_liftarm'", SwitchButton.class);
    target.sb_longit = Utils.findRequiredViewAsType(source, R.id.sb_longsit, "field 'sb_longit'", SwitchButton.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.tv_longsit_time = Utils.findRequiredViewAsType(source, R.id.tv_longsit_time, "field 'tv_longsit_time'", TextView.class);
    target.tv_timeFormat = Utils.findRequiredViewAsType(source, R.id.tv_display_timeFormat, "field 'tv_timeFormat'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The back area is only clicked and not stored in a fragment field, so it is found without a
    // cast.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    llBackView = view;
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
    FeaturesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_left = null;
    target.rl_longsit = null;
    target.rl_timeFormat = null;
    target.sb_liftarm = null;
    target.sb_longit = null;
    target.tvLeft = null;
    target.tv_longsit_time = null;
    target.tv_timeFormat = null;
    target.tv_title = null;

    // Clearing the listeners ends the anonymous classes' hold on the fragment, since each one
    // captures target.
    rlLongsitView.setOnClickListener(null);
    rlLongsitView = null;
    rlTimeFormatView.setOnClickListener(null);
    rlTimeFormatView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
