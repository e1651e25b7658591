/*
 * Connects the activity's annotated fields to views in its layout and sends clicks from seven
 * views to the activity's doClick. The constructor looks up each view, assigns the fields, and
 * keeps every clickable view in its own field. unbind then clears the activity fields, removes
 * those listeners and drops the references. Each listener is a DebouncingOnClickListener, so a
 * second click arriving before the first is handled is dropped.
 */
package com.dratelor.adddevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draneto.CloudSee.customer.R;
import com.dratelor.person.view.ClearEditText;

public class JVAddDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set to null by unbind, which is how a second unbind is detected.
   */
  private JVAddDeviceActivity target;

  private View qrView;

  private View addDeviceView;

  private View ipDomainView;

  private View waveView;

  private View otherView;

  private View zhinengView;

  private View apView;

  @UiThread
  public JVAddDeviceActivity_ViewBinding(JVAddDeviceActivity target) {
    // Uses the window's decor view as the search root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JVAddDeviceActivity_ViewBinding(final JVAddDeviceActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException, quoting the description string, when the id is missing or the
    // view has the wrong type.
    target.mInput = Utils.findRequiredViewAsType(source, R.id.et_add_device, "field 'mInput'", ClearEditText.class);
    // The same view is both assigned to a field and used as a click source, so it is looked up
    // once and then cast.
    view = Utils.findRequiredView(source, R.id.iv_qr, "field 'mQRCode' and method 'doClick'");
    target.mQRCode = Utils.castView(view, R.id.iv_qr, "field 'mQRCode'", ImageView.class);
    qrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'mAddDevice' and method 'doClick'");
    target.mAddDevice = Utils.castView(view, R.id.btn_add, "field 'mAddDevice'", Button.class);
    addDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    // Gets a field only and no listener; wave clicks come from mode_wave instead.
    target.addByWave = Utils.findRequiredViewAsType(source, R.id.add_by_wave, "field 'addByWave'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.mode_ip_domain, "field 'll_mode_ip_domain' and method 'doClick'");
    target.ll_mode_ip_domain = Utils.castView(view, R.id.mode_ip_domain, "field 'll_mode_ip_domain'", LinearLayout.class);
    ipDomainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    // The mode views get no activity field and are kept here only so unbind can remove their
    // listeners.
    view = Utils.findRequiredView(source, R.id.mode_wave, "method 'doClick'");
    waveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_other, "method 'doClick'");
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_other_zhineng, "method 'doClick'");
    zhinengView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_other_ap, "method 'doClick'");
    apView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JVAddDeviceActivity target = this.target;
    // Calling unbind twice throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInput = null;
    target.mQRCode = null;
    target.mAddDevice = null;
    target.addByWave = null;
    target.ll_mode_ip_domain = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listeners.
    qrView.setOnClickListener(null);
    qrView = null;
    addDeviceView.setOnClickListener(null);
    addDeviceView = null;
    ipDomainView.setOnClickListener(null);
    ipDomainView = null;
    waveView.setOnClickListener(null);
    waveView = null;
    otherView.setOnClickListener(null);
    otherView = null;
    zhinengView.setOnClickListener(null);
    zhinengView = null;
    apView.setOnClickListener(null);
    apView = null;
  }
}
