/*
 * Wires a SearchFragment.ViewHolder to its item view. The constructor looks up three required
 * TextViews by id and stores them in the holder's fields. unbind() drops those references and
 * refuses to run a second time.
 */
package com.dormelio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dormelio.R;

public class SearchFragment$ViewHolder_ViewBinding implements Unbinder {
  private SearchFragment.ViewHolder target;

  @UiThread
  public SearchFragment$ViewHolder_ViewBinding(SearchFragment.ViewHolder target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is absent or the view is not a
    // TextView, and the quoted text names the field in that error.
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", TextView.class);
    target.deviceAddress = Utils.findRequiredViewAsType(source, R.id.device_address, "field 'deviceAddress'", TextView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName = null;
    target.deviceAddress = null;
    target.tv_status = null;
  }
}
