/*
 * Connects PhotoFragment to its layout: the constructor fills the four view fields and routes the
 * back row and the shutter to onClick, and unbind clears both again.
 */
package com.dormelio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelio.R;

/**
 * Binds PhotoFragment's layout: the title bar and the preview, with back and the shutter routed
 * to onClick.
 */
public class PhotoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses null to mark bindings that are already released.
   */
  private PhotoFragment target;

  private View llBackView;

  private View btnShutterView;

  @UiThread
  public PhotoFragment_ViewBinding(final PhotoFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or holds another view type, so the layout must
    // contain all four ids.
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    llBackView = view;
    // A debouncing listener drops repeat taps that arrive in quick succession; both views call the
    // same onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shutter, "method 'onClick'");
    btnShutterView = view;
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
    PhotoFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeft = null;
    target.tvLeft = null;
    target.tvTitle = null;
    target.surfaceView = null;

    // Listeners are detached so these views no longer refer back to the fragment.
    llBackView.setOnClickListener(null);
    llBackView = null;
    btnShutterView.setOnClickListener(null);
    btnShutterView = null;
  }
}
