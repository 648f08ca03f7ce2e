/*
 * Walks the app through a first start in the Robolectric environment: it grants the manifest's
 * permissions, launches the splash from the launcher intent, passes the guide and reaches
 * MainActivity. It then prints the tabs and the home screen's carousel, grid and bottom list as
 * loaded from the stub server. run uses waitFor and startMain from AppTestBase, and adverts and
 * describe format each AdvModel for output.
 */
package com.zallaro.nourishinglife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.zallaro.nourishinglife.activity.BaseActivity;
import com.zallaro.nourishinglife.activity.MainActivity;
import com.zallaro.nourishinglife.activity.SplashActivity;
import com.zallaro.nourishinglife.main.fragment.MainFragment;
import com.zallaro.nourishinglife.main.model.AdvModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app on its host: the server stand-in, the permissions granted, the first start from the
 * launcher through the splash to the home tab, and what the screen then shows. Not a test (the
 * normal run skips it); run it with
 * mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppHost extends AppTestBase {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Grants every permission the manifest requests, as a user accepting all prompts would.
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        say("server " + SERVER.base() + "; launching " + launch.getComponent().getShortClassName());

        // setup drives the splash through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        ViewPager guide = splash.findViewById(R.id.guide_pages);
        say("splash: guide of " + guide.getAdapter().getCount() + " pages; swipe to the last, tap start");
        // Page index 2 is the last of the guide pages, where the start button is.
        guide.setCurrentItem(2);
        splash.findViewById(R.id.img_start).performClick();
        // The splash opens MainActivity only after its delay, so the looper runs until a started
        // activity is queued.
        waitFor("the splash to open the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = startMain(shadowOf(splash).getNextStartedActivity());

        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        StringBuilder line = new StringBuilder("tabs:");
        // The current tab is printed in brackets, for example "tabs: A B [C] D E" when tab 2 is
        // selected.
        for (int i = 0; i < BaseActivity.FRAGMENT_ARRAY.length; i++) {
            String name = BaseActivity.FRAGMENT_ARRAY[i].getSimpleName();
            line.append(i == tabs.getCurrentTab() ? " [" + name + "]" : " " + name);
        }
        say(line.toString());

        MainFragment home = (MainFragment) main.getLastFragmentFromStack();
        // The home screen counts as loaded only when all three parts have data: carousel pages, a
        // tagged first grid image, and rows in the bottom list.
        waitFor("the home adverts", () -> home.mViewFlow.getCount() > 0 && home.gridViews[0].getTag() != null
                && home.mLvsubject.getChildCount() > 0);
        say("home carousel (" + home.mViewFlow.getCount() + " pages, dots below):");
        adverts(home.mViewFlow.getAdapter());
        say("home grid:");
        for (ImageView grid : home.gridViews) {
            // A grid image without a tag got no advert and is skipped.
            if (grid.getTag() != null) {
                say("  " + describe((AdvModel) grid.getTag()));
            }
        }
        say("home bottom list (" + home.mLvsubject.getChildCount() + " rows):");
        adverts(home.mLvsubject.getAdapter());
    }

    private static void adverts(android.widget.Adapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            say("  " + describe((AdvModel) adapter.getItem(i)));
        }
    }

    private static String describe(AdvModel a) {
        // Prints title, advert type and target URL in parentheses, then the picture URL.
        return a.getTitile() + "  (type " + a.getAdvType() + " -> " + a.getUrl() + ")  " + a.getPicUrl();
    }

    private static void say(String text) {
        System.out.println("[app] " + text);
    }
}
