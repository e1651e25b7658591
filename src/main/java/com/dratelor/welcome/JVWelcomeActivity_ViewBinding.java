/*
 * ButterKnife binding for the splash activity. The constructor looks up the splash container, the
 * splash image and the bottom image by id inside the given view, the window's decor view by
 * default, and stores them in the activity's fields. unbind clears those fields again.
 */
package com.dratelor.welcome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draneto.CloudSee.customer.R;

public class JVWelcomeActivity_ViewBinding implements Unbinder {
    private JVWelcomeActivity target;

    @UiThread
    public JVWelcomeActivity_ViewBinding(JVWelcomeActivity target) {
        // Defaulting to the decor view means the whole window content is searched for the ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public JVWelcomeActivity_ViewBinding(JVWelcomeActivity target, View source) {
        this.target = target;

        // These are required lookups: a missing id or a view of the wrong type makes ButterKnife
        // throw instead of leaving the field null.
        target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", ViewGroup.class);
        target.mSplashView = Utils.findRequiredViewAsType(source, R.id.iv_splash, "field 'mSplashView'", ImageView.class);
        target.iv_bottom = Utils.findRequiredViewAsType(source, R.id.iv_bottom, "field 'iv_bottom'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JVWelcomeActivity target = this.target;
        // target is nulled on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSplashContainer = null;
        target.mSplashView = null;
        target.iv_bottom = null;
    }
}
