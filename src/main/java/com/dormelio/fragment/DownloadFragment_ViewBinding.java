/*
 * Binds DownloadFragment's progress bar from the inflated view and clears it in unbind. A second
 * unbind throws IllegalStateException.
 */
package com.dormelio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dormelio.R;

public class DownloadFragment_ViewBinding implements Unbinder {
  private DownloadFragment target;

  @UiThread
  public DownloadFragment_ViewBinding(DownloadFragment target, View source) {
    this.target = target;

    // Throws at bind time if the layout lacks this id or the view is not a ProgressBar.
    target.fragmentDownLoadPb = Utils.findRequiredViewAsType(source, R.id.fragment_down_load_pb, "field 'fragmentDownLoadPb'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentDownLoadPb = null;
  }
}
