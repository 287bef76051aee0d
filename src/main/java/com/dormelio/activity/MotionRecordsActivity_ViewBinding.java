/*
 * Butter Knife binding for MotionRecordsActivity. It looks up the back arrow, the records list and
 * the title view under the decor view, casts them and assigns them, and unbind() clears them once.
 */
package com.dormelio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dormelio.R;

public class MotionRecordsActivity_ViewBinding implements Unbinder {
  private MotionRecordsActivity target;

  @UiThread
  public MotionRecordsActivity_ViewBinding(MotionRecordsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MotionRecordsActivity_ViewBinding(MotionRecordsActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or has the wrong view type.
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.lvRecords = Utils.findRequiredViewAsType(source, R.id.listView_motion_tracking_records, "field 'lvRecords'", ListView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MotionRecordsActivity target = this.target;
    // A second unbind() throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeft = null;
    target.lvRecords = null;
    target.tvTitle = null;
  }
}
