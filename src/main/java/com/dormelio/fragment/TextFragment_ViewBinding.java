/*
 * Wires TextFragment's title bar and text view from an inflated layout into the fragment's fields
 * and routes clicks on the back row to its onClick method. It is built once the layout exists, and
 * unbind() undoes it exactly once.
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
 * Binds the title bar and text of TextFragment; its subclasses (ThirdPartyFragment,
 * UserXieYiFragment, YinShiFragment, RestoreFragment) use this binding.
 */
public class TextFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a second unbind() call is detected.
   */
  private TextFragment target;

  private View llBackView;

  @UiThread
  public TextFragment_ViewBinding(final TextFragment target, View source) {
    this.target = target;

    View view;
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    // The back row is not stored on the fragment; only its click is bound, so the view is kept
    // here for unbind() to detach the listener.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TextFragment target = this.target;
    // A second unbind() fails instead of silently clearing fields that may belong to a newer
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeft = null;
    target.tvTitle = null;
    target.tvContent = null;

    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
