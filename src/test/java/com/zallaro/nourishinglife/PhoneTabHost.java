package com.zallaro.nourishinglife;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost run, as on a phone: Robolectric's built-in shadow puts the tab
 * views into the TabHost instead of its TabWidget, where MainActivity looks for tab 4's tip dot.
 * Registered for every test in robolectric.properties.
 */
@Implements(TabHost.class)
public class PhoneTabHost extends ShadowViewGroup {

    /** The framework's own TabSpec, for the same reason. */
    @Implements(TabHost.TabSpec.class)
    public static class PhoneTabSpec {
    }
}
