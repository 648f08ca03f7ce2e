/*
 * Tests the app's start-up through AppTestBase: the first-start guide leading to MainActivity with
 * five tabs, the splash advert on later launches and on return from the home key, and the tip dot
 * on tab 4 for an unread message. Each test reads or edits the server's "splashScreen" seed, so
 * the field initializer copies it and restoreSeed puts it back after every test. launch,
 * guideStart and nextScreen model the splash steps, and showsAdvert compares a shown bitmap with
 * the server's advert image.
 */
package com.zallaro.nourishinglife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.zallaro.nourishinglife.activity.BaseActivity;
import com.zallaro.nourishinglife.activity.MainActivity;
import com.zallaro.nourishinglife.activity.SplashActivity;
import com.zallaro.nourishinglife.common.util.SharePreferenceUtil;
import com.zallaro.nourishinglife.main.fragment.MainFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The start (guide, launcher, tabs, what raises the tab-4 tip) and the splash advert. */
public class StartTest extends AppTestBase {

    /**
     * JUnit builds a new instance for each test, so this copy holds the seed as it was before that
     * test.
     */
    private final JsonObject splashSeed = SERVER.seed.getAsJsonObject("splashScreen").deepCopy();

    @After
    public void restoreSeed() {
        // Puts the original back so showCycle and endTime edits don't leak into later tests, since
        // the server is shared.
        SERVER.seed.add("splashScreen", splashSeed);
    }

    @Test
    public void firstStartShowsGuideThenMainWithFiveTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NourishingLifeApplication);
        SplashActivity splash = launch();
        ViewPager pages = splash.findViewById(R.id.guide_pages);
        // The guide has exactly three pages, and selecting the last one marks only its dot as
        // selected.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        ViewGroup dots = splash.findViewById(R.id.page_indicator_group);
        assertEquals(R.drawable.guide_sel, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.guide_nor, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        splash.findViewById(R.id.img_start).performClick();
        MainActivity main = startMain(nextScreen(splash));
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // MainActivity opens on tab 2, the home tab.
        assertEquals(2, tabs.getCurrentTab());
        for (int i = 0; i < 5; i++) {
            tabs.setCurrentTab(i);
            waitFor("tab " + i, () -> true);
            // Each tab's fragment is found by its index as a string tag and must match
            // FRAGMENT_ARRAY at that index.
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(tabs.getCurrentTab()));
            assertEquals(BaseActivity.FRAGMENT_ARRAY[i], shown.getClass());
        }
        // the home tab's update check reached the server at zjcs.host (its 1.1 is newer than 1.0)
        waitFor("the update check", () -> "1.1".equals(pref("version")));
    }

    @Test
    public void laterStartsShowTheSplashAdvertThenMain() throws Exception {
        // The first start goes through the guide. The advert image must then be stored on disk
        // before a later launch can show it.
        nextScreen(guideStart());
        waitFor("the advert image to be stored", () -> new File(SplashActivity.SPLASH_SCREEN_PATH).exists());
        SplashActivity splash = launch();
        // Later launches have no guide pager, only the launcher view with the advert.
        assertNull(splash.findViewById(R.id.guide_pages));
        assertTrue(showsAdvert(splash.findViewById(R.id.img_launcher)));
        MainActivity main = startMain(nextScreen(splash));
        assertEquals(2, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
        assertTrue(main.getLastFragmentFromStack() instanceof MainFragment);
        // shown on every launch
        SplashActivity again = launch();
        assertTrue(showsAdvert(again.findViewById(R.id.img_launcher)));
        nextScreen(again);
    }

    @Test
    public void unreadMessageRaisesTheTipOnReturnToHome() throws Exception {
        // The message is added before MainActivity starts, so it is already unread on the server.
        JsonObject user = loggedIn("13500000001");
        SERVER.addMessage(user.get("id").getAsLong(), 1, 1, "回复了你的帖子", "你好", "");
        MainActivity main = startMain();
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(4);
        waitFor("tab 4", () -> true);
        // On tab 4 the tip stays hidden. After switching back to home it becomes visible, and it
        // hides again as soon as tab 4 is selected.
        assertEquals(View.GONE, main.getImgTabTip().getVisibility());
        tabs.setCurrentTab(2);
        waitFor("the tip for the unread message", () -> main.getImgTabTip().getVisibility() == View.VISIBLE);
        tabs.setCurrentTab(4);
        assertEquals(View.GONE, main.getImgTabTip().getVisibility());
    }

    @Test
    public void splashAdvertOnceADayAndNotAfterItsEnd() throws Exception {
        // With showCycle set to 2, the test expects the advert on return from the home key and the
        // plain launcher on a launch the same day.
        SERVER.seed.getAsJsonObject("splashScreen").addProperty("showCycle", 2);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextScreen(guideStart())).setup();
        waitFor("the advert image to be stored", () -> new File(SplashActivity.SPLASH_SCREEN_PATH).exists());
        // the user leaves with the home key and comes back: the advert covers the screen for 2 s
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        waitFor("the home key", () -> true);
        main.pause().stop().restart().resume();
        View cover = main.get().findViewById(R.id.layout_main_splash);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertTrue(showsAdvert(main.get().findViewById(R.id.img_splash)));
        // Advancing the looper clock by 2 s must hide the cover.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, cover.getVisibility());

        // a launch the same day shows the launcher; meanwhile the server's advert becomes an
        // every-launch one that has ended
        String yesterday = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 86400000L));
        SERVER.seed.getAsJsonObject("splashScreen").addProperty("showCycle", 1);
        SERVER.seed.getAsJsonObject("splashScreen").addProperty("endTime", yesterday);
        SplashActivity second = launch();
        // A background created from R.drawable.launcher means no advert is shown on this launch.
        assertEquals(R.drawable.launcher, shadowOf(second.findViewById(R.id.img_launcher).getBackground()).getCreatedFromResId());
        // Waits until the stored "splash.screen" preference contains the new end time, so the
        // third launch sees the ended advert.
        waitFor("the ended advert to be stored", () -> pref("splash.screen").contains(yesterday));
        nextScreen(second);
        SplashActivity third = launch();
        assertEquals(R.drawable.launcher, shadowOf(third.findViewById(R.id.img_launcher).getBackground()).getCreatedFromResId());
        nextScreen(third);
    }

    /** A start after the first: the launcher screen. */
    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** The first start: the user swipes to the third guide page and taps its start button. */
    private static SplashActivity guideStart() {
        SplashActivity splash = launch();
        ((ViewPager) splash.findViewById(R.id.guide_pages)).setCurrentItem(2);
        splash.findViewById(R.id.img_start).performClick();
        return splash;
    }

    /** The screen the splash opens once its 3 s are over. */
    private static Intent nextScreen(SplashActivity splash) {
        // Blocks until the splash has queued its next activity and checks that it is MainActivity.
        waitFor("the splash screen to open MainActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Whether a view shows the advert's image (as the server serves it). */
    private static boolean showsAdvert(View image) throws Exception {
        Drawable shown = image.getBackground();
        // Only a bitmap that was not created from a resource can be the downloaded advert; a
        // resource drawable returns false here.
        if (!(shown instanceof BitmapDrawable) || shadowOf(shown).getCreatedFromResId() != -1) {
            return false;
        }
        Bitmap advert;
        try (InputStream in = new URL(SERVER.base() + "/img/splash_advert.png").openStream()) {
            advert = BitmapFactory.decodeStream(in);
        }
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        // Compares pixel (1, 1) of the two bitmaps by the summed differences of the blue, green
        // and red bytes, ignoring alpha. For example, 0xFF102030 against 0xFF122131 gives 1 + 1 +
        // 2 = 4, which is under 12, so the images match. The widths must also be equal.
        int a = advert.getPixel(1, 1);
        int b = bitmap.getPixel(1, 1);
        return bitmap.getWidth() == advert.getWidth()
                && Math.abs((a & 0xff) - (b & 0xff)) + Math.abs((a >> 8 & 0xff) - (b >> 8 & 0xff)) + Math.abs((a >> 16 & 0xff) - (b >> 16 & 0xff)) < 12;
    }

    private static String pref(String key) {
        // Reads a string from the app's shared preferences.
        return SharePreferenceUtil.getString(RuntimeEnvironment.getApplication(), key);
    }
}
