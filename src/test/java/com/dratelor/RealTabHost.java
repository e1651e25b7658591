package com.dratelor;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Takes the place of Robolectric's own TabHost shadow, which adds each tab indicator straight to the
 * TabHost frame (all stacked in one place, none clickable). With this one the real TabHost runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The real TabSpec too. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
