/*
 * Binds SWServiceCenterActivity's four views from a root view and clears them on unbind.
 */
package com.dratelor.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draneto.CloudSee.customer.R;

public class SWServiceCenterActivity_ViewBinding implements Unbinder {
  private SWServiceCenterActivity target;

  @UiThread
  public SWServiceCenterActivity_ViewBinding(SWServiceCenterActivity target) {
    // The window's decor view is the search root, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SWServiceCenterActivity_ViewBinding(SWServiceCenterActivity target, View source) {
    this.target = target;

    // Throws, naming the quoted field, if the id is absent or the view is another type.
    target.tv_about_mail = Utils.findRequiredViewAsType(source, R.id.about_mail, "field 'tv_about_mail'", TextView.class);
    target.tv_about_qq = Utils.findRequiredViewAsType(source, R.id.about_qq, "field 'tv_about_qq'", TextView.class);
    target.ll_phone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'll_phone'", LinearLayout.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SWServiceCenterActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's view references.
    target.tv_about_mail = null;
    target.tv_about_qq = null;
    target.ll_phone = null;
    target.tv_phone = null;
  }
}
