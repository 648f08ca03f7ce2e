/*
 * Robolectric tests of the home tab's adverts, driven against the shared test server from
 * AppTestBase. home() waits until the carousel, the four-cell grid and the bottom list are filled
 * and their first images have arrived, so the assertions never see a half-loaded page. The first
 * test changes the server's advert seed and simulates a pull gesture, and an @After hook puts the
 * seed back. The second test taps each advert kind through open(), which reads the arguments of
 * the screen opened and steps back home so the next tap starts from the same page.
 */
package com.zallaro.nourishinglife.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zallaro.nourishinglife.AppTestBase;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.MainActivity;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.WebviewFragment;
import com.zallaro.nourishinglife.common.view.ViewFlow;
import com.zallaro.nourishinglife.main.fragment.MainFragment;
import com.zallaro.nourishinglife.main.model.AdvModel;
import com.zallaro.nourishinglife.social.fragment.TopicDetailsFragment;
import com.zallaro.nourishinglife.social.fragment.TopicSubjectFragment;
import com.zallaro.nourishinglife.social.model.TopicModel;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsDetailFragment;
import com.zallaro.nourishinglife.where.fragment.WhereDetailFragment;
import com.zallaro.nourishinglife.where.fragment.WhereSpecialsFragment;

import org.junit.After;
import org.junit.Test;

/** Home adverts: the three positions, pull to refresh, and where a tapped advert leads. */
public class HomeTest extends AppTestBase {

    /**
     * Deep copy of the server's "adverts" seed, taken when JUnit builds the instance for each
     * test, so it holds the seed as it was before that test changed anything.
     */
    private final JsonObject advertsSeed = SERVER.seed.getAsJsonObject("adverts").deepCopy();

    @After
    public void restoreSeed() {
        SERVER.seed.add("adverts", advertsSeed);
    }

    @Test
    public void homeShowsTheAdvertsAndPullReloadsThem() {
        MainFragment home = home(startMain());
        ViewFlow carousel = home.mViewFlow;
        ListView bottom = home.mLvsubject;
        // Three carousel pages; the titles of the first and the third page are checked below.
        assertEquals(3, carousel.getChildCount());
        assertEquals("周末亲子活动", ((AdvModel) carousel.getAdapter().getItem(0)).getTitile());
        assertEquals("圈子热帖", ((AdvModel) carousel.getAdapter().getItem(2)).getTitile());
        // Expected titles in gridViews index order; each grid cell carries its AdvModel as the
        // view tag.
        String[] grid = {"周末专题", "话题专题", "活动网页", "快速抢票"};
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, home.gridViews[i].getVisibility());
            assertEquals(grid[i], ((AdvModel) home.gridViews[i].getTag()).getTitile());
        }
        // The bottom list starts with two rows, and the refresh below must make it three.
        assertEquals(2, bottom.getChildCount());
        assertEquals("热门话题", ((AdvModel) bottom.getAdapter().getItem(1)).getTitile());

        // the server gets a third bottom advert; the user pulls the page down
        JsonObject added = advertsSeed.getAsJsonArray("index_bottom").get(0).getAsJsonObject().deepCopy();
        // A copy of the first bottom advert keeps all its other fields, so only the title
        // ("titile", as the model spells it) tells the new row apart.
        added.addProperty("titile", "新的专题");
        SERVER.seed.getAsJsonObject("adverts").getAsJsonArray("index_bottom").add(added);
        pullDown(home.mPrtlSv);
        // Refreshing must already be true as soon as the gesture ends, before any reload has come
        // back.
        assertTrue(home.mPrtlSv.isRefreshing());
        // Both conditions are needed: the third row alone could appear before the refresh
        // indicator is cleared.
        waitFor("the reloaded bottom list", () -> bottom.getChildCount() == 3 && !home.mPrtlSv.isRefreshing());
        assertEquals("新的专题", ((AdvModel) bottom.getAdapter().getItem(2)).getTitile());
    }

    @Test
    public void tappingAnAdvertOpensItsScreen() {
        MainActivity main = startMain();
        MainFragment home = home(main);
        // the grid: 3 weekend special, 5 topic subject, 6 web page, 1 ticket detail
        assertEquals("201", open(main, home.gridViews[0], WhereSpecialsFragment.class).getString("specials_id"));
        // The topic-subject screen gets the whole AdvModel as a serializable argument, not just an
        // id.
        assertEquals("401", ((AdvModel) open(main, home.gridViews[1], TopicSubjectFragment.class).getSerializable("com.topic.subject")).getUrl());
        Bundle web = open(main, home.gridViews[2], WebviewFragment.class);
        // The URL is built from SERVER.base(), so the check holds whatever address the test server
        // runs on.
        assertEquals(SERVER.base() + "/page/hello.html", web.getString("webUrl"));
        assertEquals("活动网页", web.getString("titile"));
        assertEquals("2", open(main, home.gridViews[3], TicketsDetailFragment.class).getString("ticket_id"));
        // the carousel: 2 weekend detail on the first page, 4 topic detail on the third
        Bundle weekend = open(main, page(home.mViewFlow, 0), WhereDetailFragment.class);
        assertEquals("101", weekend.getString("where_id"));
        assertEquals(SERVER.base() + "/img/adv_top_1.png", weekend.getString("where_cover_image"));
        // The topic-detail screen receives a TopicModel, whose id is a long, hence 301L.
        assertEquals(301L, ((TopicModel) open(main, page(home.mViewFlow, 2), TopicDetailsFragment.class).getSerializable("topic.model")).getId());
        // the bottom list: 2 weekend detail
        assertEquals("102", open(main, home.mLvsubject.getChildAt(0).findViewById(R.id.img_subject_one), WhereDetailFragment.class).getString("where_id"));
    }

    /** The home tab once its three advert positions and their images are shown. */
    private static MainFragment home(MainActivity main) {
        // The home tab is the top of the fragment stack right after startMain.
        MainFragment home = (MainFragment) main.getLastFragmentFromStack();
        // Counts alone are not enough: images load later, so the wait also requires a server
        // picture in one view of each position.
        waitFor("the home adverts", () -> home.mViewFlow.getCount() == 3 && home.gridViews[3].getTag() != null
                && home.mLvsubject.getChildCount() == 2 && loaded(page(home.mViewFlow, 0)) && loaded(home.gridViews[3])
                && loaded(home.mLvsubject.getChildAt(1).findViewById(R.id.img_subject_one)));
        return home;
    }

    /** Whether an image view shows a picture from the server, not its placeholder. */
    private static boolean loaded(ImageView view) {
        // Robolectric's shadow reports -1 when a drawable was not made from a resource id, so a
        // resource placeholder fails this check and a decoded download passes.
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == -1;
    }

    /** The carousel's image on a page (swiped to it). */
    private static ImageView page(ViewFlow carousel, int position) {
        // setSelection moves the carousel to the page, and getSelectedView then returns that
        // page's view.
        carousel.setSelection(position);
        return carousel.getSelectedView().findViewById(R.id.imgView);
    }

    /** Taps an advert, gives the arguments of the screen it opens and goes back home. */
    private static Bundle open(MainActivity main, View advert, Class<? extends BaseFragment> screen) {
        advert.performClick();
        waitFor(screen.getSimpleName(), () -> screen.isInstance(main.getLastFragmentFromStack()));
        // The arguments are read before backFragment, which pops the screen that holds them.
        Bundle args = main.getLastFragmentFromStack().getArguments();
        main.backFragment();
        // Waiting for home again keeps the next call to open() from tapping while the previous
        // screen is still on top.
        waitFor("home again", () -> main.getLastFragmentFromStack() instanceof MainFragment);
        return args;
    }

    /** A finger drags the page down from its top and lets go. */
    private static void pullDown(View view) {
        // All events share one down time t; the event times then advance 20 ms per move and end at
        // t + 100.
        long t = SystemClock.uptimeMillis();
        // The finger moves from y 40 to y 400, a 360-pixel drag downward at a fixed x of 100.
        float[] ys = {40, 60, 200, 400};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        // The release happens at the last move position, so no extra movement is added on
        // ACTION_UP.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
    }
}
