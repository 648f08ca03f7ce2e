package com.zallaro.nourishinglife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;

import com.zallaro.nourishinglife.activity.BaseActivity;
import com.zallaro.nourishinglife.activity.MainActivity;
import com.zallaro.nourishinglife.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsGuideThenMainWithFiveTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NourishingLifeApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pages = splash.findViewById(R.id.guide_pages);
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        android.view.ViewGroup dots = splash.findViewById(R.id.page_indicator_group);
        assertEquals(R.drawable.guide_sel, shadowOf(((android.widget.ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.guide_nor, shadowOf(((android.widget.ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        splash.findViewById(R.id.img_start).performClick();
        waitFor("the launcher to open MainActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = startMain(next);
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals(2, tabs.getCurrentTab());
        for (int i = 0; i < 5; i++) {
            tabs.setCurrentTab(i);
            waitFor("tab " + i, () -> true);
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(tabs.getCurrentTab()));
            assertEquals(BaseActivity.FRAGMENT_ARRAY[i], shown.getClass());
        }
    }
}
