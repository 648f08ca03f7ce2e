/*
 * Drives the app's weekend-activity screens end to end under Robolectric against the shared stub
 * server: the paged list and its cache, collecting, search, detail variants, sign-up with its
 * refusals, specials, web pages, venues, the map, large pictures, sharing and the personal-centre
 * lists. Each test starts `MainActivity` through `startMain` or `openList`, keeps it in `main`,
 * and finds the screen in front through `top()`. It then waits on `waitFor` polls until the views
 * show the expected state. Server-side facts are changed in two ways: by swapping routes, or by
 * editing the live seed objects that `seedActivity` returns. The server is queried directly
 * through `api`, as the same user on another device. Every test that changes seed data, routes,
 * favourites or sign-ups restores them in a `finally` block.
 */
package com.zallaro.nourishinglife.weekend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zallaro.nourishinglife.AppTestBase;
import com.zallaro.nourishinglife.NourishingLifeApplication;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.MainActivity;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshListView;
import com.zallaro.nourishinglife.personal.dao.PersonInfoDao;
import com.zallaro.nourishinglife.personal.fragment.LoginFragment;
import com.zallaro.nourishinglife.personal.fragment.MyWhereFragment;
import com.zallaro.nourishinglife.personal.fragment.PhoneBindingFragment;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;
import com.zallaro.nourishinglife.where.fragment.MultyLocationActivity;
import com.zallaro.nourishinglife.where.fragment.WhereDetailFragment;
import com.zallaro.nourishinglife.where.fragment.WhereLargePicActivity;
import com.zallaro.nourishinglife.where.fragment.WhereListFragment;
import com.zallaro.nourishinglife.where.fragment.WhereRichDetailFragment;
import com.zallaro.nourishinglife.where.fragment.WhereScenicFragment;
import com.zallaro.nourishinglife.where.fragment.WhereSearchFragment;
import com.zallaro.nourishinglife.where.fragment.WhereSignInFragment;
import com.zallaro.nourishinglife.where.fragment.WhereSpecialsFragment;
import com.zallaro.nourishinglife.where.fragment.WhereWebViewActivity;
import com.zallaro.nourishinglife.where.model.WhereModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import stubserver.StubServer;

/** The weekend activities (tab 1) and my activities in the personal centre. */
public class WeekendTest extends AppTestBase {

    /**
     * Path of the activity list endpoint; the app loads its weekend list from it, and `api` posts
     * to it with a search form to read the server's view of a user's activities.
     */
    private static final String LIST = "/weekend/activitys";
    /**
     * Form for the first page (10 items) of the user's collected activities; `ids(api(user, LIST,
     * FAVOURITES))` yields their ids, e.g. "[101]" after collecting activity 101.
     */
    private static final String FAVOURITES = "searchType=4&pageNo=1&pageSize=10";

    /**
     * The running main activity, replaced at each `startMain`; `tabs`, `listFragment`, `top` and
     * the started-intent checks all read it, so it must be set before any of them is called.
     */
    private MainActivity main;

    /** The list, its second page, and the list from the SQLite cache at the next start. */
    @Test
    public void listPagesAndShowsTheCacheAtTheNextStart() throws Exception {
        // Keeps the real list route so the `finally` block can put it back for later tests even
        // when an assertion fails.
        StubServer.Route list = SERVER.routes.get(LIST);
        try {
            // a failed first load offers the retry view, and a tap on the page loads the list
            SERVER.routes.put(LIST, req -> new StubServer.Err(5, "服务维护中"));
            main = startMain();
            tabs().setCurrentTab(1);
            // The fragment and its view are created asynchronously after the tab switch, hence the
            // null checks before looking up the retry layout.
            waitFor("the retry view", () -> listFragment() != null && listFragment().getView() != null
                    && listFragment().getView().findViewById(R.id.custom_loading_fail_layout).getVisibility() == View.VISIBLE);
            // The real route goes back before the tap, so the retry load reaches the working list.
            SERVER.routes.put(LIST, list);
            listFragment().getView().performClick();
            ListView lv = listOf(listFragment(), R.id.pull_refresh_where_list);
            waitFor("the weekend list", () -> rows(lv) > 0);
            // The first page is exactly a page of 10 rows, not all the seeded activities.
            assertEquals(10, rows(lv));
            assertEquals("周末亲子手工坊", text(row(lv, 0), R.id.item_where_title));
            assertEquals("西湖亲子乐园", text(row(lv, 0), R.id.item_where_address));
            // Pulling up past the end requests page 2; the seed holds 12 list entries, so 10 + 2 =
            // 12 rows.
            pullUp(listFragment().getView().findViewById(R.id.pull_refresh_where_list));
            waitFor("the second page", () -> rows(lv) == 12);
            assertEquals("骑行绿道", text(row(lv, 11), R.id.item_where_title));

            // Switching tabs away from the list and idling the looper lets the list screen write
            // its 12 rows to the SQLite cache before the process ends.
            tabs().setCurrentTab(2); // leaving the list stores it
            shadowOf(Looper.getMainLooper()).idle();
            // After the simulated restart the list route fails with another error, so 12 rows can
            // only come from the cache, including the second page's last title.
            nextStart();
            SERVER.routes.put(LIST, req -> new StubServer.Err(-1, "系统繁忙"));
            ListView cached = openList();
            assertEquals(12, rows(cached));
            assertEquals("骑行绿道", text(row(cached, 11), R.id.item_where_title));
        } finally {
            // Restores the real list route even if an assertion above failed.
            SERVER.routes.put(LIST, list);
        }
    }

    /** Collect and uncollect from a row and on the detail; a visitor is sent to log in first. */
    @Test
    public void collectAndUncollectFromARowAndTheDetail() throws Exception {
        // Logs the app in as this mobile and returns the server-side user record that `api` uses
        // to act as the same user elsewhere.
        JsonObject user = loggedIn("13700000002");
        ListView lv = openList();
        // The row's counter before the tap; each collect adds one and each uncollect removes one,
        // so it must read back as `count` after the round trip.
        int count = Integer.parseInt(text(row(lv, 0), R.id.collectNumbers));
        row(lv, 0).findViewById(R.id.collect_layout).performClick();
        waitFor("collected", () -> collectIcon(row(lv, 0)) == R.drawable.where_collect_yes);
        assertEquals(String.valueOf(count + 1), text(row(lv, 0), R.id.collectNumbers));
        // Checks the server, not just the row: the favourites search must list 101 after
        // collecting and nothing after uncollecting.
        assertEquals("[101]", ids(api(user, LIST, FAVOURITES)));
        row(lv, 0).findViewById(R.id.collect_layout).performClick();
        waitFor("uncollected", () -> collectIcon(row(lv, 0)) == R.drawable.where_collect_no);
        assertEquals(String.valueOf(count), text(row(lv, 0), R.id.collectNumbers));
        assertEquals("[]", ids(api(user, LIST, FAVOURITES)));

        // Same round trip on the detail screen, whose counter starts from the restored `count` and
        // so reads `count + 1` after its collect.
        WhereDetailFragment detail = openDetail(lv, 0);
        detail.getView().findViewById(R.id.collect_layout).performClick();
        waitFor("collected on the detail", () -> collectIcon(detail.getView()) == R.drawable.where_collect_yes);
        assertEquals(String.valueOf(count + 1), text(detail.getView(), R.id.collectNumbers));
        assertEquals("[101]", ids(api(user, LIST, FAVOURITES)));
        detail.getView().findViewById(R.id.collect_layout).performClick();
        waitFor("uncollected on the detail", () -> collectIcon(detail.getView()) == R.drawable.where_collect_no);
        // Leaves the detail so the list fragment is on top for the logged-out step.
        back();

        // Ends the session in the same way the settings screen ends it, so the next collect is
        // made as a visitor.
        NourishingLifeApplication.getInstance().logout(); // as the settings screen does
        // A visitor's tap on collect must open the login screen instead of sending the request.
        row(lv, 1).findViewById(R.id.collect_layout).performClick();
        waitFor("the login screen", () -> top() instanceof LoginFragment);
        // The observer is added only after the login screen is open, so it records only broadcasts
        // sent from here on, such as the login broadcast.
        List<String> heard = new ArrayList<>(); // a screen that registers after the login screen
        BaseFragment.UIRECEIVER.addObserver((context, intent) -> heard.add(intent.getAction()));
        // meanwhile the user collects 101 on another device; logging in re-reads the states
        api(user, "/weekend/favoriate/add", "id=101");
        ((EditText) top().getView().findViewById(R.id.login_phone)).setText("13700000002");
        ((EditText) top().getView().findViewById(R.id.login_pwd)).setText("123456");
        // Logs in with the seeded password; on success the app must return to the list and re-read
        // the collect states, which now include 101 collected on the server.
        top().getView().findViewById(R.id.login_login).performClick();
        // Row 0 turns to collected only if the list reloaded its states after the login, since the
        // app itself never collected 101 in this step.
        waitFor("the list again, with 101 collected", () -> top() instanceof WhereListFragment
                && collectIcon(row(lv, 0)) == R.drawable.where_collect_yes);
        assertTrue(heard.contains("com.personal.login.action"));
        // Undoes the server-side collect of 101 so the favourites of this user start empty next
        // time.
        api(user, "/weekend/favoriate/cancel", "id=101");
    }

    /** Search by category, by keyword (with its rules), and again from the keyword history. */
    @Test
    public void searchByCategoryKeywordAndHistory() {
        openList();
        // The search header opens the search screen, which first lists the three categories in the
        // same pull-to-refresh list id.
        listFragment().getView().findViewById(R.id.header_search).performClick();
        waitFor("the categories", () -> top() instanceof WhereSearchFragment && rows(list(R.id.pull_refresh_where_list)) == 3);
        View outdoor = row(list(R.id.pull_refresh_where_list), 1);
        assertEquals("户外", text(outdoor, R.id.category));
        ((View) outdoor.findViewById(R.id.icon).getParent()).performClick();
        // The second category, outdoor, has four activities; the screen shows its name in the type
        // field and their titles in server order.
        waitFor("the category's activities", () -> rows(list(R.id.pull_refresh_where_list)) == 4);
        assertEquals("户外", text(top().getView(), R.id.typeSearch));
        assertEquals("[莫干山民宿周末游, 观星夜营, 城市徒步, 骑行绿道]", titles(list(R.id.pull_refresh_where_list)));

        // Going back returns to the three categories in the same search screen.
        back();
        waitFor("the categories again", () -> rows(list(R.id.pull_refresh_where_list)) == 3);
        EditText input = top().getView().findViewById(R.id.where_type_input);
        // An empty keyword does not search; it raises a tip dialog instead.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("您还没有输入关键词哦", dialogText(R.id.txt_tip));
        // Eleven characters is one over the ten-character limit, so the tip about the limit
        // appears and no search runs.
        input.setText("周末亲子手工坊和烘焙课");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("关键字最多10个字符哦！", dialogText(R.id.txt_tip));
        try {
            // Ten more activities (103 to 112) get a subtitle containing the keyword; with the one
            // that already matches it that is 11 hits, so the first page shows 10 and pulling up
            // adds 1.
            for (long id = 103; id <= 112; id++) { // the admin gives a keyword more than a page of activities
                seedActivity(id).addProperty("subtitle", "周末好去处");
            }
            input.setText("周末");
            input.onEditorAction(EditorInfo.IME_ACTION_DONE);
            waitFor("a page of the keyword's activities", () -> rows(list(R.id.pull_refresh_where_list)) == 10);
            pullUp(top().getView().findViewById(R.id.pull_refresh_where_list));
            waitFor("its second page", () -> rows(list(R.id.pull_refresh_where_list)) == 11);
        } finally {
            // Removes the subtitles again so other tests see the seed unchanged.
            for (long id = 103; id <= 112; id++) {
                seedActivity(id).remove("subtitle");
            }
        }
        // the next keyword shows its results from the first page
        input.setText("亲子");
        // A new keyword must reset paging: its two hits replace the previous 11 rows rather than
        // being appended to them.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        String found = "[周末亲子手工坊, 亲子烘焙课]";
        waitFor("the keyword's activities", () -> found.equals(titles(list(R.id.pull_refresh_where_list))));

        // Cancel leaves the results; focusing the input then shows the keyword history, newest
        // first, with the last keyword on top and two entries in all.
        top().getView().findViewById(R.id.cancel).performClick();
        input.requestFocus();
        waitFor("the history", () -> rows(list(R.id.pull_refresh_where_list)) == 2
                && "亲子".equals(text(row(list(R.id.pull_refresh_where_list), 0), R.id.history)));
        ((View) row(list(R.id.pull_refresh_where_list), 0).findViewById(R.id.history).getParent()).performClick();
        waitFor("the keyword's activities again", () -> found.equals(titles(list(R.id.pull_refresh_where_list))));
    }

    /** The detail with its images, texts and phones; one with no pictures; one taken down, one deleted. */
    @Test
    public void detailShowsImagesPhonesAndOfflineAndDeletedStates() {
        ListView lv = openList();
        // `openDetail` waits until the detail model is loaded and the scroll view is visible, so
        // every field below is already filled.
        WhereDetailFragment detail = openDetail(lv, 0);
        View v = detail.getView();
        assertEquals("周末亲子手工坊", text(v, R.id.where_detail_name));
        assertEquals("80元/组", text(v, R.id.where_detail_cost));
        assertEquals("西湖亲子乐园", text(v, R.id.where_place_name));
        assertEquals("商务合作：0571-88889999", text(v, R.id.where_cooperation));
        assertEquals("0571-88880001", text(v, R.id.where_phone1));
        assertEquals("13700001111", text(v, R.id.where_phone2));
        // The seed gives this activity two carousel pictures.
        assertEquals(2, detail.mTopCarouselImageAdapter.getCount());
        assertEquals("我要报名", text(v, R.id.where_detail_apply));
        // The first phone starts a call intent whose number has the dash removed: "0571-88880001"
        // becomes "tel:057188880001".
        v.findViewById(R.id.where_phone1_layout).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:057188880001", call.getDataString());
        back();

        // Row 8 has no pictures, so the carousel falls back to one local drawable URI, and it has
        // no phones, so the phone block is hidden.
        WhereDetailFragment bare = openDetail(lv, 8);
        assertEquals(Arrays.asList("drawable://" + R.drawable.default_where_detail), bare.mImages);
        assertFalse(bare.getView().findViewById(R.id.where_detail_phone).isShown());
        back();

        // These are the live seed objects; changing them changes what the server returns from the
        // next request on.
        JsonObject a110 = seedActivity(110);
        JsonObject a109 = seedActivity(109);
        try {
            // The list already shows activity 110 at row 9; taking it down only affects the
            // detail, which shows the taken-down notice and a sign-up button that cannot be
            // clicked.
            a110.addProperty("down", true); // the admin takes it down while the list is shown
            WhereDetailFragment offline = openDetail(lv, 9);
            assertTrue(shows(offline.getView(), "该活动已下架"));
            assertFalse(offline.getView().findViewById(R.id.where_detail_apply).isClickable());
            back();
            a109.addProperty("deleted", true);
            // The deleted activity's row does not open a detail: the list stays on top and shows
            // the deleted tip dialog.
            row(lv, 8).performClick();
            waitFor("the deleted notice", () -> top() instanceof WhereListFragment && "该内容已被删除".equals(dialogText(R.id.txt_tip)));
        } finally {
            // Restores both seed flags even if an assertion failed.
            a110.remove("down");
            a109.remove("deleted");
        }
    }

    /** A rich-text row opens its HTML with the sign-up button. */
    @Test
    public void richTextRowShowsItsPage() {
        // Row 1 is a rich-text activity; its screen is ready once its model is loaded.
        row(openList(), 1).performClick();
        waitFor("the rich-text detail", () -> top() instanceof WhereRichDetailFragment
                && ((WhereRichDetailFragment) top()).mDetailModel != null);
        WebView web = top().getView().findViewById(R.id.where_web);
        // The HTML is loaded as data with a base URL, so the check reads the last
        // `loadDataWithBaseURL` data rather than a URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>西湖书画展</h3>"));
        assertEquals("我要报名", text(top().getView(), R.id.where_detail_apply));
    }

    /** Sign up from the detail; a user without a phone binds one first. */
    @Test
    public void signUpAfterBindingAPhone() throws Exception {
        // This user is logged in, then given an empty mobile and stored locally again, so the app
        // believes no phone is bound.
        JsonObject user = loggedIn("13700000006");
        user.addProperty("mobile", ""); // signed in through a platform, no phone bound
        storeProfile(user);
        // The server's sign-up count before the test; it must grow by exactly one.
        int signedUp = api(user, "/weekend/activity", "id=101").get("signupedCount").getAsInt();
        try {
            WhereDetailFragment detail = openDetail(openList(), 0);
            // Without a bound phone, tapping sign-up opens phone binding instead of the sign-up
            // screen.
            detail.getView().findViewById(R.id.where_detail_apply).performClick();
            waitFor("the phone binding", () -> top() instanceof PhoneBindingFragment);
            View binding = top().getView();
            ((EditText) binding.findViewById(R.id.binding_phone)).setText("13700000016");
            binding.findViewById(R.id.binding_getcode).performClick();
            // The server writes the code it sends to its log; the test polls until a code for this
            // mobile appears and then types it.
            waitFor("the code", () -> smsCode("13700000016") != null);
            ((EditText) binding.findViewById(R.id.binding_code)).setText(smsCode("13700000016"));
            ((EditText) binding.findViewById(R.id.binding_pwd)).setText("123456");
            binding.findViewById(R.id.binding_confirm).performClick();
            // A successful binding closes the binding screen and returns to the same detail
            // instance.
            waitFor("back to the detail", () -> top() == detail);

            detail.getView().findViewById(R.id.where_detail_apply).performClick();
            waitFor("the sign-up screen", () -> top() instanceof WhereSignInFragment);
            // The sign-up screen shows the newly bound phone, which proves the binding updated the
            // local profile.
            assertEquals("13700000016", text(top().getView(), R.id.where_signin_mobile));
            assertEquals("报名成功后请留意短信通知。", text(top().getView(), R.id.where_signin_remind));
            top().getView().findViewById(R.id.where_signin).performClick();
            // The sign-up screen closes itself about a second after success, so each poll advances
            // the main looper's clock by 200 ms until the detail is on top.
            waitFor("back to the detail", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // it closes after a second
                return top() == detail;
            });
            // After signing up, the detail's button shows the signed-up state and is no longer
            // clickable; the server agrees and counts one more.
            assertEquals("已报名", text(detail.getView(), R.id.where_detail_apply));
            assertFalse(detail.getView().findViewById(R.id.where_detail_apply).isClickable());
            JsonObject mine = api(user, "/weekend/my/activity", "id=101");
            assertTrue(mine.get("isSignup").getAsBoolean());
            assertEquals(signedUp + 1, mine.get("signupedCount").getAsInt());
        } finally {
            // Removes this user's sign-up of 101 even when the test fails.
            api(user, "/weekend/activity/signup/batchdel", "ids=101");
        }
    }

    /** The server's refusals reach the user as its message and the button's state. */
    @Test
    public void signUpRefusalsShowTheirMessageAndState() throws Exception {
        JsonObject user = loggedIn("13700000007");
        // Reuses the second user if an earlier run created it, else adds it with the seeded
        // password.
        JsonObject other = SERVER.userByMobile("13700000017") != null ? SERVER.userByMobile("13700000017")
                : SERVER.addUser("13700000017", "123456");
        ListView lv = openList();
        // Activity 110 has one place left; the sign-up windows are saved so each case can restore
        // them.
        JsonObject a = seedActivity(110); // one place left
        String start = a.get("signupStartTime").getAsString();
        String end = a.get("signupEndTime").getAsString();
        try {
            // Each `signUp` call opens the sign-up screen, runs the step, then taps sign-up and
            // returns "message button-text". Here the other user takes the last place first, so
            // the refusal is "full".
            assertEquals("报名人数已满 名额已满", signUp(lv, () -> api(other, "/weekend/activity/signup/add", "id=110")));
            // Frees the place again so the later cases are refused for their own reason only.
            api(other, "/weekend/activity/signup/batchdel", "ids=110");
            // Moving the start one day ahead makes sign-up not yet open; the original time is put
            // back right after.
            assertEquals("报名尚未开始 报名未开始", signUp(lv, () -> a.addProperty("signupStartTime", time(1))));
            a.addProperty("signupStartTime", start);
            // Moving the end one day back makes sign-up closed.
            assertEquals("报名已结束 报名已结束", signUp(lv, () -> a.addProperty("signupEndTime", time(-1))));
            a.addProperty("signupEndTime", end);
            assertEquals("活动已下架，无法报名 无法报名", signUp(lv, () -> a.addProperty("down", true)));
            a.remove("down");
            // The same user signs up from another device, so the app's own request is refused as
            // already signed up.
            assertEquals("您已报名该活动 已报名", signUp(lv, () -> api(user, "/weekend/activity/signup/add", "id=110")));
        } finally {
            // Restores both windows, the taken-down flag and both users' sign-ups whatever failed
            // above.
            a.addProperty("signupStartTime", start);
            a.addProperty("signupEndTime", end);
            a.remove("down");
            api(user, "/weekend/activity/signup/batchdel", "ids=110");
            api(other, "/weekend/activity/signup/batchdel", "ids=110");
        }
    }

    /** A special's row opens the special's activities; one is collected there. */
    @Test
    public void specialRowShowsItsActivities() throws Exception {
        JsonObject user = loggedIn("13700000008");
        // `openSpecial` opens row 2 and waits for its four activities.
        openSpecial(openList());
        assertEquals("秋季踏青", text(top().getView(), R.id.header_title));
        ListView special = list(R.id.pull_refresh_where_list);
        assertEquals("[周末亲子手工坊, 莫干山民宿周末游, 观星夜营, 骑行绿道]", titles(special));
        // Row 3 of the special is activity 112; collecting it there must reach the server like a
        // collect on the main list.
        int count = Integer.parseInt(text(row(special, 3), R.id.collectNumbers));
        row(special, 3).findViewById(R.id.collect_layout).performClick();
        try {
            waitFor("collected", () -> collectIcon(row(special, 3)) == R.drawable.where_collect_yes);
            assertEquals(String.valueOf(count + 1), text(row(special, 3), R.id.collectNumbers));
            assertEquals("[112]", ids(api(user, LIST, FAVOURITES)));
        } finally {
            // Cancels the collect of 112 so this user's favourites are empty again.
            api(user, "/weekend/favoriate/cancel", "id=112");
        }
    }

    /** A web row and an activity's order link open the web page screen. */
    @Test
    public void webRowAndOrderLinkOpenTheWebPage() throws Exception {
        loggedIn("13700000009");
        ListView lv = openList();
        // Row 3 is a web row; it starts the web page screen for a result, which `webPage` builds.
        row(lv, 3).performClick();
        WhereWebViewActivity page = webPage();
        assertEquals("草莓音乐节", ((TextView) page.findViewById(R.id.header_title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.where_webview)).getLastLoadedUrl();
        // The loaded URL must point to the stub server's page, and fetching it directly must
        // return the page's text.
        assertEquals(SERVER.base() + "/page/hello.html", url);
        assertTrue(get(url).contains("润生活活动页"));
        // The back button finishes the web activity.
        page.findViewById(R.id.header_back).performClick();
        assertTrue(page.isFinishing());

        // Row 4 has an order link, so its detail button reads as booking, and tapping it opens the
        // same web page URL.
        WhereDetailFragment detail = openDetail(lv, 4);
        assertEquals("去预订", text(detail.getView(), R.id.where_detail_apply));
        detail.getView().findViewById(R.id.where_detail_apply).performClick();
        assertEquals(url, shadowOf((WebView) webPage().findViewById(R.id.where_webview)).getLastLoadedUrl());
    }

    /** The venue of an activity with its other activities; a venue with no pictures or texts. */
    @Test
    public void venueShowsItsDetailAndActivities() {
        ListView lv = openList();
        // The place row of the detail opens the venue; `openVenue(2)` waits for its model and its
        // two other activities.
        openDetail(lv, 0).getView().findViewById(R.id.where_detail_place).performClick();
        View v = openVenue(2).getView();
        assertEquals("西湖亲子乐园", text(v, R.id.where_scenic_name));
        assertEquals("杭州市西湖区龙井路1号", text(v, R.id.where_scenic_address));
        assertEquals("09:00-17:30", text(v, R.id.where_scenic_opentime));
        assertEquals("0571-87970001", text(v, R.id.where_scenic_phone));
        assertEquals(2, ((ViewPager) v.findViewById(R.id.viewflow)).getAdapter().getCount());
        ListView activities = v.findViewById(R.id.pull_refresh_where_scenic);
        assertEquals("亲子烘焙课", ((WhereModel) activities.getAdapter().getItem(0)).getTitle());
        assertEquals("陶艺体验", ((WhereModel) activities.getAdapter().getItem(1)).getTitle());
        ((View) activities.getChildAt(1).findViewById(R.id.item_scenic_icon).getParent()).performClick();
        waitFor("the activity", () -> top() instanceof WhereDetailFragment && ((WhereDetailFragment) top()).mDetailModel != null);
        assertEquals("陶艺体验", text(top().getView(), R.id.where_detail_name));
        // Three steps back: the venue's activity detail, the venue, then the first detail, leaving
        // the list on top.
        back();
        back();
        back();

        // Row 8's venue has one activity, no phone, no opening times and no tips, so those blocks
        // are hidden and the pager holds one default picture.
        openDetail(lv, 8).getView().findViewById(R.id.where_detail_place).performClick();
        v = openVenue(1).getView();
        assertEquals("城北绿道", text(v, R.id.where_scenic_name));
        assertFalse(v.findViewById(R.id.where_scenic_phone_layout).isShown());
        assertFalse(v.findViewById(R.id.where_scenic_times).isShown());
        assertFalse(v.findViewById(R.id.tipsLayout).isShown());
        assertEquals(1, ((ViewPager) v.findViewById(R.id.viewflow)).getAdapter().getCount());
        // Checks that the resource id used for the venue's no-image picture names this drawable
        // entry.
        assertEquals("default_where_scenic", main.getResources().getResourceEntryName(2130837548)); // its no-image picture
    }

    /** The map of a venue: its marker, my location, and the navigation apps. */
    @Test
    public void mapShowsMarkerMyLocationAndNavigationApps() {
        Application app = RuntimeEnvironment.getApplication();
        // The map needs location permission and a last known location; the network provider is
        // given a fixed position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.16);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // Registers one app that handles `geo:` view intents, so the navigation list has exactly
        // one button with this label.
        ResolveInfo amap = new ResolveInfo();
        amap.activityInfo = new ActivityInfo();
        amap.activityInfo.packageName = "com.autonavi.minimap";
        amap.activityInfo.name = "com.autonavi.map.activity.NewMapActivity";
        amap.activityInfo.applicationInfo = new ApplicationInfo();
        amap.activityInfo.applicationInfo.packageName = "com.autonavi.minimap";
        amap.nonLocalizedLabel = "高德地图";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0")), amap);

        openDetail(openList(), 0).getView().findViewById(R.id.where_place_nav).performClick();
        // The detail's navigation link starts the map activity; the test builds it from that
        // started intent.
        MultyLocationActivity map = Robolectric.buildActivity(MultyLocationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        MapView mapView = map.findViewById(R.id.map);
        // The venue's marker shows its info window as the map view's first child.
        waitFor("the marker", () -> mapView.getChildCount() > 0);
        View info = mapView.getChildAt(0);
        assertEquals("西湖亲子乐园", text(info, R.id.title));
        // The address is shown with a full-width digit, so it differs from the venue screen's "1".
        assertEquals("杭州市西湖区龙井路１号", text(info, R.id.snippet)); // shown in full-width characters
        Point center = new Point(mapView.getWidth() / 2, mapView.getHeight() / 2);
        // The camera first centres on my location; one more second later it must have moved to
        // centre the venue's coordinates.
        waitFor("my location", () -> center.equals(mapView.getMap().getProjection().toScreenLocation(new LatLng(30.27, 120.16))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(center, mapView.getMap().getProjection().toScreenLocation(new LatLng(30.245, 120.148)));

        // Tapping the info window shows the navigation panel listing the registered app.
        info.performClick();
        assertTrue(map.findViewById(R.id.navLayout).isShown());
        Button amapButton = (Button) ((ViewGroup) map.findViewById(R.id.navList)).getChildAt(0);
        assertEquals("高德地图", amapButton.getText().toString());
        amapButton.performClick();
        Intent nav = shadowOf(map).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", nav.getComponent().getPackageName());
        // The navigation intent targets that package and carries the venue's coordinates as `lat`
        // and `lon`.
        assertTrue(nav.getDataString(), nav.getDataString().contains("&lat=30.245&lon=120.148"));
    }

    /** The large pictures, opened as the ticket images open them; a tap closes them. */
    @Test
    public void largePicturesPageFromTheTappedOne() {
        ArrayList<String> images = new ArrayList<>();
        // Three image URLs on the stub server, opened at index 1, the way a tapped ticket image
        // opens them.
        for (String name : new String[] {"t1", "t2", "t3"}) {
            images.add(SERVER.base() + "/img/" + name + ".png");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhereLargePicActivity.class);
        intent.putStringArrayListExtra("where_large_img", images);
        intent.putExtra("where_index", 1);
        // The pager must hold all three pictures, start on the tapped one and show its page
        // indicator.
        WhereLargePicActivity pics = Robolectric.buildActivity(WhereLargePicActivity.class, intent).setup().get();
        ViewPager pager = pics.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pics.findViewById(R.id.indicator).isShown());
        // Waits for the image loader to set the first page's drawable before tapping it.
        waitFor("the pictures", () -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        // A tap on a picture finishes the screen.
        pager.getChildAt(0).performClick();
        assertTrue(pics.isFinishing());
    }

    /** Share an activity (Weibo gets its own text) and a special through the share stand-in. */
    @Test
    public void shareAnActivityAndASpecial() {
        ListView lv = openList();
        // Picks the third platform of the share list; that platform's title joins the name and
        // subtitle, and its text starts with the same words followed by the description.
        share(openDetail(lv, 0).getView().findViewById(R.id.header_share), 2);
        Platform.ShareParams weibo = ShareSDK.getPlatform(SinaWeibo.NAME).getLastShareParams();
        assertEquals("周末亲子手工坊 和孩子一起做风筝", weibo.getTitle());
        assertTrue(weibo.getText(), weibo.getText().startsWith("周末亲子手工坊 和孩子一起做风筝老师带领孩子和家长"));
        // A successful share posts a notification whose text says it succeeded.
        assertTrue(shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()
                .stream().anyMatch(n -> "分享成功".equals(n.extras.getString(Notification.EXTRA_TEXT))));
        back();

        openSpecial(lv);
        // On the special the share button is the header image button; the first platform gets the
        // special's title, description and its page URL with the special's id.
        share(top().getView().findViewById(R.id.header_imagebt), 0);
        Platform.ShareParams wechat = ShareSDK.getPlatform(Wechat.NAME).getLastShareParams();
        assertEquals("秋季踏青", wechat.getTitle());
        assertEquals("秋高气爽，一起去郊外走走。", wechat.getText());
        assertEquals(SERVER.base() + "/page/hello.html?special=201", wechat.getUrl());
    }

    /** My favourites and sign-ups in the personal centre, and deleting them. */
    @Test
    public void myActivitiesListAndDeleteFavouritesAndSignUps() throws Exception {
        JsonObject user = loggedIn("13700000010");
        // Nine favourites (103 to 111), then 101 and 102, make 11, one more than a page; 111 is
        // also signed up.
        for (long id = 103; id <= 111; id++) { // more than a page of favourites
            api(user, "/weekend/favoriate/add", "id=" + id);
        }
        api(user, "/weekend/favoriate/add", "id=101");
        api(user, "/weekend/favoriate/add", "id=102");
        api(user, "/weekend/activity/signup/add", "id=111");
        try {
            // A new start makes the personal centre load these server-side lists from scratch.
            main = startMain();
            tabs().setCurrentTab(4);
            // The personal centre is the fragment tagged "4", created after the tab switch.
            waitFor("the personal centre", () -> main.getSupportFragmentManager().findFragmentByTag("4").getView() != null);
            main.getSupportFragmentManager().findFragmentByTag("4").getView().findViewById(R.id.person_center_mywhere).performClick();
            // Favourites come newest first: 102 is row 0 and 101 row 1, and only 10 of the 11 fit
            // the first page.
            waitFor("my favourites", () -> top() instanceof MyWhereFragment && rows(list(R.id.message_listview)) == 10);
            ListView mine = list(R.id.message_listview);
            assertEquals("西湖书画展", text(row(mine, 0), R.id.mywhere_title));
            assertEquals("周末亲子手工坊", text(row(mine, 1), R.id.mywhere_title));
            pullUp(top().getView().findViewById(R.id.message_listview));
            // Pulling up loads the 11th favourite.
            waitFor("the second page of favourites", () -> rows(mine) == 11);

            // The header button toggles edit mode, in which a row click selects the row and the
            // footer button deletes the selection.
            top().getView().findViewById(R.id.header_imagebt).performClick(); // edit
            mine.performItemClick(row(mine, 0), 1, 1);
            top().getView().findViewById(R.id.footer_button).performClick();
            waitFor("the deletion", () -> "删除成功".equals(dialogText(R.id.txt_tip)));
            assertEquals(10, rows(mine));
            // Deleting 102 leaves 10 on screen and on the server, still newest first.
            assertEquals("[101, 111, 110, 109, 108, 107, 106, 105, 104, 103]", ids(api(user, LIST, FAVOURITES)));
            top().getView().findViewById(R.id.header_imagebt).performClick();

            // the sign-ups start from their first page
            ((RadioButton) top().getView().findViewById(R.id.mywhere_apply)).setChecked(true);
            // Checking the sign-ups tab reloads the list from its first page, showing the single
            // sign-up.
            waitFor("my sign-ups", () -> rows(mine) == 1 && "陶艺体验".equals(text(row(mine, 0), R.id.mywhere_title)));
            // Keeps the adapter's item at position 1 so the later wait can tell the list was
            // reloaded: a new load puts a different object there.
            Object shown = mine.getAdapter().getItem(1);
            mine.performItemClick(row(mine, 0), 1, 1);
            waitFor("the activity", () -> top() instanceof WhereDetailFragment && ((WhereDetailFragment) top()).mDetailModel != null);
            // A signed-up activity opened from the list shows the signed-up button state.
            assertEquals("已报名", text(top().getView(), R.id.where_detail_apply));
            back();
            // Returning from the detail must reload the sign-ups.
            waitFor("my sign-ups reloaded", () -> top() instanceof MyWhereFragment && mine.getAdapter().getItem(1) != shown);
            // Edit mode, select all through the footer check, then delete: the empty layout
            // appears and the server's sign-up search is empty.
            top().getView().findViewById(R.id.header_imagebt).performClick();
            top().getView().findViewById(R.id.footer_check).performClick();
            top().getView().findViewById(R.id.footer_button).performClick();
            waitFor("no sign-ups", () -> top().getView().findViewById(R.id.layout_no_data).isShown());
            assertEquals("[]", ids(api(user, LIST, "searchType=7&pageNo=1&pageSize=10")));
        } finally {
            // Removes every favourite and the sign-up this test added, whatever failed above.
            api(user, "/weekend/favoriate/batchcancel", "ids=101,102,103,104,105,106,107,108,109,110,111");
            api(user, "/weekend/activity/signup/batchdel", "ids=111");
        }
    }

    // ---- steps ----

    private ListView openList() {
        // Starts a fresh main activity and switches to the weekend tab; the wait ends once the
        // list has at least one row.
        main = startMain();
        tabs().setCurrentTab(1);
        waitFor("the weekend list", () -> listFragment() != null && listFragment().getView() != null
                && rows(listOf(listFragment(), R.id.pull_refresh_where_list)) > 0);
        return listOf(listFragment(), R.id.pull_refresh_where_list);
    }

    private FragmentTabHost tabs() {
        // `main` must be set; the tab host is found by the framework's tab host id.
        return (FragmentTabHost) main.findViewById(android.R.id.tabhost);
    }

    private WhereListFragment listFragment() {
        // The weekend list is the fragment tagged "1" in the main activity's fragment manager.
        return (WhereListFragment) main.getSupportFragmentManager().findFragmentByTag("1");
    }

    private BaseFragment top() {
        // The screen in front is the last fragment on the main activity's own stack; most waits in
        // the tests poll this value.
        return (BaseFragment) main.getLastFragmentFromStack();
    }

    /** The list of a pull-to-refresh view of the screen on top. */
    private ListView list(int id) {
        return listOf(top(), id);
    }

    private static ListView listOf(BaseFragment fragment, int id) {
        // Finds the pull-to-refresh view by id in the fragment's view and returns its inner
        // `ListView`.
        return ((PullToRefreshListView) fragment.getView().findViewById(id)).getRefreshableView();
    }

    /** A new process of the app: its static state starts anew, its files and database stay. */
    private void nextStart() throws Exception {
        // After `endProcess`, the image loader singleton is configured again so screens started
        // later can load images.
        endProcess();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
    }

    private WhereDetailFragment openDetail(ListView lv, int item) {
        // Waits for the model and for the scroll view to become visible, since the detail fills
        // its views only after its load finishes.
        row(lv, item).performClick();
        waitFor("the detail", () -> top() instanceof WhereDetailFragment && ((WhereDetailFragment) top()).mDetailModel != null
                && top().getView().findViewById(R.id.where_detail_scv).getVisibility() == View.VISIBLE);
        return (WhereDetailFragment) top();
    }

    private void openSpecial(ListView lv) {
        // Row 2 of the weekend list is the special; it is ready when its list shows its four
        // activities.
        row(lv, 2).performClick();
        waitFor("the special", () -> top() instanceof WhereSpecialsFragment && rows(list(R.id.pull_refresh_where_list)) == 4);
    }

    private WhereScenicFragment openVenue(int activities) {
        // Waits for the venue model and for exactly `activities` rows in its activity list, the
        // count given by the caller.
        waitFor("the venue", () -> top() instanceof WhereScenicFragment && ((WhereScenicFragment) top()).mDetailModel != null
                && ((ListView) top().getView().findViewById(R.id.pull_refresh_where_scenic)).getAdapter().getCount() == activities);
        return (WhereScenicFragment) top();
    }

    /** The web page screen the app started for a result. */
    private WhereWebViewActivity webPage() {
        // Takes the intent the main activity started for a result and checks that it targets the
        // web page screen before building that activity from it.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(WhereWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WhereWebViewActivity.class, intent).setup().get();
    }

    private void back() {
        // Taps the screen's own back button and idles the looper so the fragment pop completes
        // before the next lookup.
        top().getView().findViewById(R.id.header_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the sign-up of the row with one place left (110), lets something happen meanwhile and
     * taps 报名: the refusal's message and the detail's button then.
     */
    private String signUp(ListView lv, Step meanwhile) throws Exception {
        // Row 9 is activity 110; the step runs only after the sign-up screen is open, so its
        // change acts on the sign-up request itself.
        WhereDetailFragment detail = openDetail(lv, 9);
        detail.getView().findViewById(R.id.where_detail_apply).performClick();
        waitFor("the sign-up screen", () -> top() instanceof WhereSignInFragment);
        meanwhile.run();
        top().getView().findViewById(R.id.where_signin).performClick();
        // The refusal is a confirm dialog; its content text is read, then its confirm button
        // returns to the detail, whose button text shows the resulting state.
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog().isShowing() && dialogText(R.id.common_confirm_content) != null);
        String message = dialogText(R.id.common_confirm_content);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_confirm_ensure).performClick();
        waitFor("back to the detail", () -> top() == detail);
        String state = message + " " + text(detail.getView(), R.id.where_detail_apply);
        // Leaves the detail so the next call can open it again from the list.
        back();
        return state;
    }

    /**
     * A step that may throw a checked exception, as the `api` calls do, which `Runnable` would not
     * allow.
     */
    private interface Step {
        void run() throws Exception;
    }

    /** Taps a share button (past the double-tap guard) and picks a platform of the list. */
    private static void share(View button, int platform) {
        // The dialog counts as open only when it is an `AlertDialog` that is showing and has its
        // list of platforms.
        BooleanSupplier shown = () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null;
        // The share button ignores a tap that follows too soon after another, so each poll taps
        // again until the platform dialog shows.
        waitFor("the platforms", () -> {
            if (!shown.getAsBoolean()) {
                button.performClick();
            }
            return shown.getAsBoolean();
        });
        ListView platforms = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the platform's child at the same index as its position and id, then idles so the
        // share completes.
        platforms.performItemClick(platforms.getChildAt(platform), platform, platform);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores the user's profile as the app keeps it after a login. */
    private static void storeProfile(JsonObject user) throws Exception {
        NourishingLifeApplication app = NourishingLifeApplication.getInstance();
        // Replaces the local profile table with the server's profile of this user, then has the
        // application re-read its login state from it.
        PersonInfoDao dao = new PersonInfoDao(app);
        dao.deleteAll();
        dao.newOrUpdate(new Gson().fromJson(SERVER.personInfo(user), PersonInfoModel.class), PersonInfoModel.class);
        app.initLogin();
    }

    /** The last SMS code the server sent to a mobile (its log). */
    private static String smsCode(String mobile) {
        String code = null;
        // Scans a copy of the server log; keeping the last match means the newest code wins when
        // several were sent to the same mobile.
        for (String line : new ArrayList<>(SERVER.log)) {
            Matcher m = Pattern.compile("^sms code (\\d+) to " + mobile + " ").matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** The activity of the admin content (seed), changed in place to play the admin. */
    private static JsonObject seedActivity(long id) {
        // Linear search of the seed's weekend activities; the returned object is the live one, so
        // edits to it change the server's answers.
        for (JsonElement a : SERVER.seed.getAsJsonObject("weekend").getAsJsonArray("activities")) {
            if (a.getAsJsonObject().get("id").getAsLong() == id) {
                return a.getAsJsonObject();
            }
        }
        // An unknown id fails the test at once instead of returning null.
        throw new AssertionError("no activity " + id);
    }

    /** The body of the server's answer to a request of the user (from another device of theirs). */
    private static JsonObject api(JsonObject user, String path, String form) throws Exception {
        // Posts the form as the user, using the session header the server issues for that user id,
        // and returns the "b" object of the JSON reply.
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.base() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Auth", SERVER.login(user.get("id").getAsLong()));
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(get(c)).getAsJsonObject().getAsJsonObject("b");
    }

    private static String get(String url) throws Exception {
        // A plain GET of the URL, read as UTF-8 text.
        return get(new URL(url).openConnection());
    }

    private static String get(java.net.URLConnection c) throws Exception {
        // Reads the whole body and closes the stream through try-with-resources.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Lists the ids in a page's "data" array in order, e.g. "[101, 111]"; an empty array gives
     * "[]".
     */
    private static String ids(JsonObject page) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement a : page.getAsJsonArray("data")) {
            ids.add(a.getAsJsonObject().get("id").getAsLong());
        }
        return ids.toString();
    }

    private static String time(int days) {
        // `days * 86400000L` is computed in long arithmetic, so `time(-1)` is the local time one
        // day ago in the server's "yyyy-MM-dd HH:mm:ss" form.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    private static int rows(ListView lv) {
        // Counts data rows only: an adapter of 12 entries with one header and one footer gives 10;
        // no adapter yet counts as 0.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The titles of the activities a list shows. */
    private static String titles(ListView lv) {
        List<String> titles = new ArrayList<>();
        // Items are read from the adapter past the header views; non-model items fall back to
        // their string form.
        for (int i = 0; i < rows(lv); i++) {
            Object item = lv.getAdapter().getItem(i + lv.getHeaderViewsCount());
            titles.add(item instanceof WhereModel ? ((WhereModel) item).getTitle() : String.valueOf(item));
        }
        return titles.toString();
    }

    /** The row of an item as shown on the screen (scrolled into view). */
    private static View row(ListView lv, int item) {
        // Scrolls the item into view and lays the list out, then converts the adapter position
        // into a child index. For example, item 11 with one header is position 12, and if the
        // first visible position is 8 that is child 4.
        int position = item + lv.getHeaderViewsCount();
        lv.setSelection(position);
        settle(lv);
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** Lays the list out again after a scroll, as the next frame does. */
    private static void settle(ListView lv) {
        // Measures and lays the list out at its current size, as a frame would after
        // `setSelection`, so the children match the new scroll position.
        lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int collectIcon(View parent) {
        // Reads the resource id the collect icon's drawable was made from, so it can be compared
        // with the collected and uncollected drawables.
        return shadowOf(((ImageView) parent.findViewById(R.id.collectState)).getDrawable()).getCreatedFromResId();
    }

    /** Whether a text is shown in the view tree. */
    private static boolean shows(View view, String text) {
        // A text counts only when a visible text view holds exactly it; view groups are searched
        // depth first.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A text of the dialog on top, or null. */
    private static String dialogText(int id) {
        // Reads the text view of the latest dialog; a missing dialog or view gives null instead of
        // throwing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : (TextView) dialog.findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    private static String text(View parent, int id) {
        // Assumes the view exists and is a `TextView`; the returned text is compared as a plain
        // string.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
