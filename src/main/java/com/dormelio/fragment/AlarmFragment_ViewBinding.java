/*
 * Finds the title bar views and the RecyclerView in the given root and sends clicks on tv_right
 * and ll_back to the fragment's single onClick. tv_right is both a field and a click target, so it
 * is looked up once and reused. unbind nulls the five fields, removes both listeners and can run
 * only once.
 */
package com.dormelio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelio.R;

/**
 * Binds AlarmFragment's layout: the title bar and the list, with back and add routed to onClick.
 */
public class AlarmFragment_ViewBinding implements Unbinder {
  private AlarmFragment target;

  private View llBackView;

  private View tvRightView;

  @UiThread
  public AlarmFragment_ViewBinding(final AlarmFragment target, View source) {
    this.target = target;

    View view;
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The description names both uses, so a missing view is reported against the field and the
    // method alike.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onClick'");
    // castView throws if the view under tv_right is not a TextView.
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    llBackView = view;
    // The back row is only a click target and is not stored on the fragment.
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
    AlarmFragment target = this.target;
    // After the first unbind, target is null and any further call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeft = null;
    target.tvLeft = null;
    target.tvTitle = null;
    target.recyclerView = null;
    target.tvRight = null;

    // The debouncing listeners hold the fragment, so they are removed along with the saved views.
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
