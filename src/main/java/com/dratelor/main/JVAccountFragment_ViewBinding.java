/*
 * Connects the fragment's annotated view fields to views found by id under a source view, and
 * clears those references on unbind. The constructor fills each field once; unbind drops the
 * target and every field, and may run only once per binding.
 */
package com.dratelor.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draneto.CloudSee.customer.R;
import com.dratelor.person.view.CircleImageView;
import com.dratelor.view.MarqueeTextView;

public class JVAccountFragment_ViewBinding implements Unbinder {
  private JVAccountFragment target;

  @UiThread
  public JVAccountFragment_ViewBinding(JVAccountFragment target, View source) {
    this.target = target;

    // Each lookup needs a view with the given id and type; otherwise findRequiredViewAsType
    // throws, naming the field in its message.
    target.userCenterHeadImg = Utils.findRequiredViewAsType(source, R.id.user_center_head_img, "field 'userCenterHeadImg'", CircleImageView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.usercenter_nickname_show, "field 'mNickName'", MarqueeTextView.class);
    target.accountSoftwareSettings = Utils.findRequiredViewAsType(source, R.id.account_software_settings, "field 'accountSoftwareSettings'", LinearLayout.class);
    target.accountNeophytyOperation = Utils.findRequiredViewAsType(source, R.id.account_neophyty_operation, "field 'accountNeophytyOperation'", LinearLayout.class);
    target.iv_line_one = Utils.findRequiredViewAsType(source, R.id.iv_line_one, "field 'iv_line_one'", ImageView.class);
    target.accountFriendRecommendation = Utils.findRequiredViewAsType(source, R.id.account_friend_recommendation, "field 'accountFriendRecommendation'", LinearLayout.class);
    target.iv_line_two = Utils.findRequiredViewAsType(source, R.id.iv_line_two, "field 'iv_line_two'", ImageView.class);
    target.accountAboutUs = Utils.findRequiredViewAsType(source, R.id.account_about_us, "field 'accountAboutUs'", LinearLayout.class);
    target.do_Logout = Utils.findRequiredViewAsType(source, R.id.do_logout, "field 'do_Logout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JVAccountFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before its fields are nulled, so this binding no longer
    // holds the fragment or any of its views afterwards.
    this.target = null;

    target.userCenterHeadImg = null;
    target.mNickName = null;
    target.accountSoftwareSettings = null;
    target.accountNeophytyOperation = null;
    target.iv_line_one = null;
    target.accountFriendRecommendation = null;
    target.iv_line_two = null;
    target.accountAboutUs = null;
    target.do_Logout = null;
  }
}
