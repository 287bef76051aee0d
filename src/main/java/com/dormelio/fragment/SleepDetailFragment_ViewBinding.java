/*
 * Fills SleepDetailFragment's view fields from its layout and routes clicks on ll_back to the
 * fragment's onClick. The constructor finds and type-checks each view. For ll_back it also keeps
 * the view in llBackView and installs a debouncing listener. unbind clears the fragment fields and
 * then removes that listener through the kept reference; it may run only once per binding.
 */
package com.dormelio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelio.R;

public class SleepDetailFragment_ViewBinding implements Unbinder {
  private SleepDetailFragment target;

  /**
   * Kept separately because target.llBack is nulled in unbind, yet the listener must still be
   * removed from that same view.
   */
  private View llBackView;

  @UiThread
  public SleepDetailFragment_ViewBinding(final SleepDetailFragment target, View source) {
    this.target = target;

    View view;
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    // Found as a plain View first, so one reference can both be cast into the field and receive
    // the listener.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onClick'");
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    llBackView = view;
    // The debouncing listener drops further clicks until it re-enables itself on a later
    // main-thread pass, so a rapid double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is final so the anonymous listener can capture it; through this listener the view
        // keeps the fragment reachable until unbind removes it.
        target.onClick();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRigh = Utils.findRequiredViewAsType(source, R.id.iv_righ, "field 'ivRigh'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rlBackground = Utils.findRequiredViewAsType(source, R.id.rl_background, "field 'rlBackground'", RelativeLayout.class);
    target.rbDay = Utils.findRequiredViewAsType(source, R.id.rb_day, "field 'rbDay'", RadioButton.class);
    target.rbWeek = Utils.findRequiredViewAsType(source, R.id.rb_week, "field 'rbWeek'", RadioButton.class);
    target.rbMonth = Utils.findRequiredViewAsType(source, R.id.rb_month, "field 'rbMonth'", RadioButton.class);
    target.rgDate = Utils.findRequiredViewAsType(source, R.id.rg_date, "field 'rgDate'", RadioGroup.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SleepDetailFragment target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on the already
    // nulled llBackView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeft = null;
    target.tvLeft = null;
    target.llBack = null;
    target.tvTitle = null;
    target.ivRigh = null;
    target.tvRight = null;
    target.rlBackground = null;
    target.rbDay = null;
    target.rbWeek = null;
    target.rbMonth = null;
    target.rgDate = null;
    target.container = null;

    // Removing the listener breaks the view's reference to the fragment held through the anonymous
    // class.
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
