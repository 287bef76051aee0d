/*
 * Looks up the four text and image fields and sends clicks on ll_back and rl_download to the same
 * onClick, which tells them apart by view id. Only the two-argument constructor exists, so the
 * caller supplies the root view. unbind nulls the fields and removes both listeners.
 */
package com.dormelio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelio.R;

/**
 * Binds the views of AboutMeFragment and routes the back row and the download row to its onClick.
 */
public class AboutMeFragment_ViewBinding implements Unbinder {
  private AboutMeFragment target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View llBackView;

  private View rlDownloadView;

  @UiThread
  public AboutMeFragment_ViewBinding(final AboutMeFragment target, View source) {
    this.target = target;

    View view;
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tvAppName'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    llBackView = view;
    // DebouncingOnClickListener ignores further clicks on bound views until the main thread's next
    // frame, so a double tap does not push DownloadFragment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_download, "method 'onClick'");
    rlDownloadView = view;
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
    AboutMeFragment target = this.target;
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeft = null;
    target.tvTitle = null;
    target.tvAppName = null;
    target.tvVersion = null;

    // The listeners refer to the fragment, so they are removed before the view references are
    // dropped.
    llBackView.setOnClickListener(null);
    llBackView = null;
    rlDownloadView.setOnClickListener(null);
    rlDownloadView = null;
  }
}
