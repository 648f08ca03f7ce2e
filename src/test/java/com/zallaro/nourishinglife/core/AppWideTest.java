/*
 * Robolectric tests drive MainActivity end to end against the stub HTTP server held in SERVER,
 * covering deep links, push broadcasts, the in-app web page and its script bridge, image picking,
 * network error feedback, back-to-exit, the update check and download, and sharing. Each test
 * starts the activity through open() or startMain(), advances the main looper with idle() or
 * later(), and checks the fragment on top of the stack with top(). The controller field links
 * open() to deliver(), so deliver() works only after open() in the same test. Tests that replace a
 * server route keep the original and put it back in a finally block, so later tests get the
 * default answer.
 */
package com.zallaro.nourishinglife.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.JsonObject;
import com.zallaro.nourishinglife.AppTestBase;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.BaseActivity;
import com.zallaro.nourishinglife.activity.MainActivity;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.activity.fragment.ImageSelectListFragment;
import com.zallaro.nourishinglife.activity.fragment.PreviewImageFragment;
import com.zallaro.nourishinglife.activity.fragment.WebviewFragment;
import com.zallaro.nourishinglife.common.receiver.MsgPushReceiver;
import com.zallaro.nourishinglife.common.util.SharePreferenceUtil;
import com.zallaro.nourishinglife.main.fragment.MainFragment;
import com.zallaro.nourishinglife.model.ByteData;
import com.zallaro.nourishinglife.personal.fragment.LoginFragment;
import com.zallaro.nourishinglife.personal.fragment.MessageFragment;
import com.zallaro.nourishinglife.personal.fragment.PersonCenterFragment;
import com.zallaro.nourishinglife.personal.fragment.SettingFragment;
import com.zallaro.nourishinglife.social.fragment.CircleFragment;
import com.zallaro.nourishinglife.social.fragment.PublishTopicFragment;
import com.zallaro.nourishinglife.social.fragment.TopicDetailsFragment;
import com.zallaro.nourishinglife.social.model.TopicModel;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsDetailFragment;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsListFragment;
import com.zallaro.nourishinglife.where.fragment.WhereSpecialsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

/** The app-wide jobs: deep links, push, web page, image picking, network feedback, update, share. */
public class AppWideTest extends AppTestBase {

    /**
     * The page served by the stub server; the deep-link tests open it, and the home advert test
     * expects the advert to load it.
     */
    private static final String PAGE = SERVER.base() + "/page/hello.html";

    /**
     * Set by open() and reused by deliver(), so a test must call open() before deliver().
     */
    private ActivityController<MainActivity> controller;

    // ---- deep link ----

    @Test
    public void deepLinksOpenTheScreenOfTheirModule() {
        // The link's query keys pick the module and screen, and the id reaches the fragment
        // arguments as the string "7", not as a number.
        MainActivity main = open(link("module=ticket&sub=detail&id=7"));
        assertEquals("7", top(main, TicketsDetailFragment.class).mFragmentArguments.getString("ticket_id"));
        // deliver() reuses the same activity, so top() now sees the stack after the new intent,
        // and the home module selects tab index 2.
        deliver(link("module=home"));
        top(main, MainFragment.class);
        assertEquals(2, BaseActivity.getTabHost().getCurrentTab());
        // The keys are renamed on the way in: id 201 becomes specials_id and shareId 101 becomes
        // where_id.
        deliver(link("module=weekend&sub=special&id=201&shareId=101"));
        Bundle special = top(main, WhereSpecialsFragment.class).mFragmentArguments;
        assertEquals("201", special.getString("specials_id"));
        assertEquals("101", special.getString("where_id"));
        deliver(link("module=circle&sub=detail&id=301"));
        // For circle links the id is wrapped in a serialized TopicModel, so the string "301" comes
        // back as the long 301.
        assertEquals(301L, ((TopicModel) top(main, TopicDetailsFragment.class).mFragmentArguments.getSerializable("topic.model")).getId());
        deliver(link("module=my&sub=message"));
        top(main, LoginFragment.class); // the messages need a login
        deliver(link("module=html&url=" + PAGE));
        assertEquals(PAGE, top(main, WebviewFragment.class).mFragmentArguments.getString("webUrl"));
        // The splash layout must also be hidden once a link has opened its screen.
        assertEquals(View.GONE, main.findViewById(R.id.layout_main_splash).getVisibility());
        // a value sent percent-encoded arrives whole, with its own query
        deliver(link("module=html&url=" + Uri.encode(PAGE + "?a=1&b=2")));
        // Uri.encode turns the inner ? and & into %3F and %26, so the outer link parser does not
        // split off a=1 and b=2 as its own parameters.
        assertEquals(PAGE + "?a=1&b=2", top(main, WebviewFragment.class).mFragmentArguments.getString("webUrl"));
    }

    // ---- push ----

    @Test
    public void pushBroadcastsReachTheReceiverThroughTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        // The extra carries the same module, sub and id keys as a deep-link query, written as
        // JSON.
        Intent opened = push(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"module\":\"ticket\",\"sub\":\"detail\",\"id\":\"9\"}");
        // The lookup goes through the manifest's receiver filters, so both the action and the
        // category that push() adds take part.
        assertTrue(shadowOf(app).getReceiversForIntent(opened).stream().anyMatch(r -> r instanceof MsgPushReceiver));
        app.sendBroadcast(opened);
        idle();
        // getNextStartedActivity removes the recorded start, so a later call would not see it
        // again.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The receiver marks the intent with type "0"; opening MainActivity with that same intent
        // must then reach ticket 9.
        assertEquals("0", started.getStringExtra("type"));
        MainActivity main = open(started);
        assertEquals("9", top(main, TicketsDetailFragment.class).mFragmentArguments.getString("ticket_id"));

        // A custom message is not shown by the push library itself; the receiver has to post a
        // local notification, found below by its text.
        app.sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "周末活动开始报名了"));
        idle();
        Notification shown = notification("周末活动开始报名了");
        // The content intent is a PendingIntent; its saved intent shows which activity a tap on
        // the notification would open.
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // ---- web page ----

    @Test
    public void homeAdvertOpensTheWebPageWithItsButtonsAndAppLinks() throws Exception {
        // The returned user JSON supplies the id that the login callback must pass to the page.
        JsonObject user = loggedIn("13400000005");
        MainActivity main = startMain();
        View advert = top(main, MainFragment.class).getView().findViewById(R.id.img_three);
        // The advert's tag is set only when the adverts arrive from the server, so the click waits
        // for it.
        waitFor("the home grid adverts", () -> advert.getTag() != null);
        advert.performClick();
        idle();
        WebviewFragment page = top(main, WebviewFragment.class);
        WebView web = page.getView().findViewById(R.id.main_webview);
        // The client is taken from the shadow because the shadow WebView fires no page callbacks
        // itself; the test calls them by hand.
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // Later steps act on the page currently started, so PAGE is reported as started first.
        client.onPageStarted(web, PAGE, null);

        String more = SERVER.base() + "/page/more.html";
        // An ordinary http link on the server is loaded in the same view rather than handed
        // elsewhere.
        client.shouldOverrideUrlLoading(web, more);
        assertEquals(more, shadowOf(web).getLastLoadedUrl());
        // Two history entries give the back and forward buttons something to act on; each button
        // is then expected to fire exactly once.
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory(more);
        page.getView().findViewById(R.id.webview_back).performClick();
        page.getView().findViewById(R.id.webview_forward).performClick();
        page.getView().findViewById(R.id.webview_refresh).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // App-scheme links are consumed (true returned), and the text parameter is decoded before
        // the toast shows it.
        assertTrue(client.shouldOverrideUrlLoading(web, appLink("module=toast&text=" + Uri.encode("报名成功"))));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // With a user logged in, the callback named in the link runs as a javascript: URL loaded
        // into the same view.
        client.shouldOverrideUrlLoading(web, appLink("module=login&callback=onLogin"));
        String js = shadowOf(web).getLastLoadedUrl();
        // The expected name ends in the last four digits of the mobile, 13400000005 giving 0005.
        assertTrue(js, js.startsWith("javascript:onLogin(\"用户0005\","));
        // Only the start and the end are pinned, so any arguments between the name and the user id
        // go unchecked; the token must be the page's own.
        assertTrue(js, js.endsWith(",\"" + user.get("id").getAsString() + "\",\"" + page.getToken() + "\")"));
        // show=true makes the share button visible without opening the share list.
        client.shouldOverrideUrlLoading(web, appLink("module=share&show=true"));
        View share = page.getView().findViewById(R.id.img_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick(); // the page shares through its own script
        assertEquals("javascript:jsBridge.share()", shadowOf(web).getLastLoadedUrl());

        // A failed host lookup replaces the page with the bundled 404 asset.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", more);
        assertEquals("file:///android_asset/404.html", shadowOf(web).getLastLoadedUrl());
        client.onPageStarted(web, "file:///android_asset/404.html", null);
        client.onPageFinished(web, "file:///android_asset/404.html");
        // On the error page, back is disabled even though history entries were pushed earlier.
        assertFalse(page.getView().findViewById(R.id.webview_back).isEnabled());
        // Opening the asset fails with an IOException if 404.html is not packaged, which fails the
        // test.
        RuntimeEnvironment.getApplication().getAssets().open("404.html").close();
        share.performClick(); // nothing to share on the error page
        assertEquals("file:///android_asset/404.html", shadowOf(web).getLastLoadedUrl());

        // One picture on storage; with the camera tile that makes the two grid items awaited
        // below.
        String photo = pictures("DCIM/a.png")[0];
        client.shouldOverrideUrlLoading(web, appLink("module=photo&callback=onPhoto"));
        idle();
        ImageSelectListFragment picker = top(main, ImageSelectListFragment.class);
        GridView grid = picker.getView().findViewById(R.id.selectimg_gridview);
        waitFor("the pictures", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Position 0 is the camera tile, so position 1 is the only picture.
        tap(grid, 1);
        picker.getView().findViewById(R.id.selectimg_tv_submit).performClick();
        idle();
        // Submitting pops the picker and the same page instance is back on top.
        assertSame(page, main.getLastFragmentFromStack());
        waitFor("the picture handed to the page", () -> shadowOf(web).getLastLoadedUrl().equals("javascript:onPhoto('" + photo + "')"));
        // The bridge object registered under the script name zjcs holds the picked image for the
        // page to read.
        ByteData bridge = (ByteData) shadowOf(web).getJavascriptInterface("zjcs");
        assertNull(bridge.getData()); // not to the error page
        // Reporting a real page start again is what releases the data, as the assertions around it
        // show.
        client.onPageStarted(web, PAGE, null);
        assertTrue(bridge.getData().length() > 100); // its base64
    }

    @Test
    public void pageLinksAnswerOnlyTheAppsOwnPages() {
        // A page on an outside host gets no app features.
        MainActivity main = open(link("module=html&url=http://www.example.org/a.html"));
        WebView web = top(main, WebviewFragment.class).getView().findViewById(R.id.main_webview);
        // There the app-scheme link is not consumed (false) and no toast is shown.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, appLink("module=toast&text=hi")));
        assertEquals(0, ShadowToast.shownToastCount());

        deliver(link("module=html&url=" + PAGE));
        web = top(main, WebviewFragment.class).getView().findViewById(R.id.main_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // No user is logged in in this test.
        client.shouldOverrideUrlLoading(web, appLink("module=login&callback=onLogin"));
        idle();
        top(main, LoginFragment.class); // nobody logged in: the login screen instead of the callback
        // Back from the login screen returns to the page with the very same WebView instance, so
        // its state survives.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertSame(web, top(main, WebviewFragment.class).getView().findViewById(R.id.main_webview));
        // any other module leaves the page and opens its screen
        client.shouldOverrideUrlLoading(web, appLink("module=ticket&sub=detail&id=3"));
        idle();
        assertEquals("3", top(main, TicketsDetailFragment.class).mFragmentArguments.getString("ticket_id"));
    }

    // ---- pick images ----

    @Test
    public void picturesPickedByFolderReachThePublishScreen() throws Exception {
        // Three pictures in two folders; the grid groups them by folder, so a, b, c on disk shows
        // as a, c, b after the camera tile.
        String[] shots = pictures("DCIM/a.jpg", "Pictures/b.jpg", "DCIM/c.jpg");
        PublishTopicFragment publish = openPublish(loggedInMain("13400000061"));
        MainActivity main = (MainActivity) publish.getActivity();
        // back before the pictures are found leaves the picker cleanly
        Robolectric.setupContentProvider(SlowMediaImages.class, MediaStore.AUTHORITY);
        // A fresh latch of 1 blocks; the default of 0 lets queries through at once.
        SlowMediaImages.answer = new CountDownLatch(1);
        try {
            publish.getView().findViewById(R.id.publish_iv_camera).performClick();
            idle();
            top(main, ImageSelectListFragment.class);
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            idle();
            // Leaving during the scan must bring back the same publish screen, not a new one.
            assertSame(publish, main.getLastFragmentFromStack());
        } finally {
            // Opening the latch frees the blocked query; with the count at 0 the provider stays
            // registered but no longer waits.
            SlowMediaImages.answer.countDown();
        }
        // The second opening of the picker runs the query without delay.
        publish.getView().findViewById(R.id.publish_iv_camera).performClick();
        idle();
        ImageSelectListFragment picker = top(main, ImageSelectListFragment.class);
        GridView grid = picker.getView().findViewById(R.id.selectimg_gridview);
        waitFor("the pictures", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        assertEquals(Arrays.asList("R.drawable.take_photo_normal", shots[0], shots[2], shots[1]), items(grid));
        // Positions 1 and 3 are shots[0] and shots[1] in the grid's folder order.
        tap(grid, 1);
        tap(grid, 3);
        assertEquals("2", ((TextView) picker.getView().findViewById(R.id.selectimg_tv_number)).getText().toString());
        picker.getView().findViewById(R.id.selectimg_tv_submit).performClick();
        idle();
        assertSame(publish, main.getLastFragmentFromStack());
        // The static upload list keeps the order of the taps.
        assertEquals(Arrays.asList(shots[0], shots[1]), BaseFragment.mUploadPathList);
        // With two pictures, the second slot shows a picture and the third shows the add-photo
        // button.
        assertEquals(View.VISIBLE, publish.getView().findViewById(R.id.img_grid_two).getVisibility());
        assertEquals(R.drawable.add_photo, shadowOf(((android.widget.ImageView) publish.getView()
                .findViewById(R.id.img_grid_three)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pickingStopsAtNineAndAPhotoComesBackThroughThePreview() throws Exception {
        // Ten pictures, one more than the picker allows.
        String[] names = new String[10];
        for (int i = 0; i < 10; i++) {
            names[i] = "DCIM/p" + i + ".jpg";
        }
        String[] shots = pictures(names);
        PublishTopicFragment publish = openPublish(loggedInMain("13400000062"));
        MainActivity main = (MainActivity) publish.getActivity();
        publish.getView().findViewById(R.id.publish_iv_camera).performClick();
        idle();
        ImageSelectListFragment picker = top(main, ImageSelectListFragment.class);
        GridView grid = picker.getView().findViewById(R.id.selectimg_gridview);
        // Eleven items: the ten pictures plus the camera tile.
        waitFor("the pictures", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 11);
        for (int i = 1; i <= 10; i++) {
            tap(grid, i);
        }
        // The tenth tap is refused with a toast, so the count stops at 9.
        assertEquals("最多选择9张照片", ShadowToast.getTextOfLatestToast());
        assertEquals("9", ((TextView) picker.getView().findViewById(R.id.selectimg_tv_number)).getText().toString());

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_item).performClick(); // the camera tile
        // The camera is started for a result with an output URI, and the photo must appear at that
        // file.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The test plays the camera by writing a real image's bytes to the requested file.
        Files.write(photo.toPath(), Files.readAllBytes(new File(shots[0]).toPath()));
        // The result carries no data intent, so the app must rely on the output file it asked for.
        shadowOf(main).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        idle();
        PreviewImageFragment preview = top(main, PreviewImageFragment.class);
        preview.getView().findViewById(R.id.txt_finish).performClick();
        idle();
        assertSame(publish, main.getLastFragmentFromStack());
        // Only the photo confirmed in the preview is kept; the nine picks never submitted are not
        // in the list.
        assertEquals(Arrays.asList(photo.getPath()), BaseFragment.mUploadPathList);
    }

    // ---- network feedback ----

    @Test
    public void failedAndRefusedRequestsShowTheirFeedback() throws Exception {
        // The real route is kept and restored in finally.
        StubServer.Route messages = SERVER.routes.get("/user/messages");
        try {
            JsonObject user = loggedIn("13400000007");
            // A throwing route makes the request fail as if the server were down.
            SERVER.routes.put("/user/messages", req -> {
                throw new IllegalStateException("server down");
            });
            MainActivity main = startMain();
            tab(main, 4);
            top(main, PersonCenterFragment.class).getView().findViewById(R.id.person_center_message).performClick();
            idle();
            MessageFragment page = top(main, MessageFragment.class);
            View retry = page.getView().findViewById(R.id.custom_loading_fail_layout);
            waitFor("the retry view", () -> retry.getVisibility() == View.VISIBLE);
            assertTrue(dialogText(), dialogText().contains("网络不给力"));

            // the busy dialog shows the server's message; gag (122) and sensitive words (6) the app's tips
            String[][] answers = {{"-1", "系统繁忙，请稍后再试"}, {"122", "你已被禁言"}, {"6", "不能输入敏感词汇"}};
            // answer[0] is the code the server returns and answer[1] is the text the dialog must
            // show; the server's own message is always the same.
            for (String[] answer : answers) {
                SERVER.routes.put("/user/messages", req -> new StubServer.Err(Integer.parseInt(answer[0]), "系统繁忙，请稍后再试"));
                // The dialog before the tap is kept so the wait needs a new dialog, not the old
                // one.
                Dialog before = ShadowDialog.getLatestDialog();
                page.getView().performClick(); // a tap on the page retries
                waitFor("the tip of code " + answer[0], () -> ShadowDialog.getLatestDialog() != before && dialogText().contains(answer[1]));
            }
            assertEquals(View.VISIBLE, retry.getVisibility()); // -1 left the retry view

            // The real route comes back first so the added message can be served.
            SERVER.routes.put("/user/messages", messages);
            SERVER.addMessage(user.get("id").getAsLong(), 0, 0, "系统通知", "欢迎使用润生活", "");
            page.getView().performClick();
            waitFor("the messages", () -> texts(page.getView()).contains("欢迎使用润生活"));
            // A successful load hides the retry view again.
            assertEquals(View.GONE, retry.getVisibility());

            // Takes the same lock as handshakes() while changing server state from the test
            // thread.
            synchronized (SERVER) {
                SERVER.tokens.remove(page.getToken()); // the session ends on the server: 120
            }
            page.getView().performClick();
            // A removed token makes the next request be refused, which must lead to the login
            // screen.
            waitFor("the login screen", () -> main.getLastFragmentFromStack() instanceof LoginFragment);
        } finally {
            SERVER.routes.put("/user/messages", messages);
        }
    }

    @Test
    public void aTabOpenedAgainStillShowsItsRetryView() {
        // The real list route is kept and restored in finally.
        StubServer.Route tickets = SERVER.routes.get("/ticket/list");
        try {
            SERVER.routes.put("/ticket/list", req -> {
                throw new IllegalStateException("server down");
            });
            MainActivity main = startMain();
            tab(main, 0);
            tab(main, 2);
            // Going 0, 2, 0 makes the ticket tab build its page view again.
            tab(main, 0); // the tab gets a new page view, which loads again and fails
            View retry = top(main, TicketsListFragment.class).getView().findViewById(R.id.custom_loading_fail_layout);
            // The retry view is looked up in the new view; a missing one fails with this message
            // rather than a null pointer.
            assertNotNull("no retry view in the new page view", retry);
            waitFor("the retry view", () -> retry.getVisibility() == View.VISIBLE);
        } finally {
            SERVER.routes.put("/ticket/list", tickets);
        }
    }

    @Test
    public void backTwiceOnATabLeavesTheApp() {
        MainActivity main = startMain();
        // The same key event is sent twice.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back only warns and leaves the activity running.
        assertEquals("再按一次退出程序...", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        // The second back both finishes the activity and kills the process, as the process shadow
        // records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // ---- update check ----

    @Test
    public void updateOnStartDownloadsAndInstallsOnlyTheAppsOwnPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startMain();
        // Only starting the app is needed; the stub server offers version 1.1.
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", shadowOf(offer).getTitle().toString());
        // Accepting queues exactly one download.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = shadowOf(downloads);
        assertEquals(1, shadowDownloads.getRequestCount());
        // An empty query lists all queued downloads, giving the id the completion broadcast must
        // carry.
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowDownloads.getRequest(id);
        assertEquals(SERVER.fileUrl("nourishinglife.apk"), shadowOf(request).getUri().toString());
        // the system downloader fetches the package into the destination, then reports completion
        File apk = new File(shadowOf(request).getDestination().getPath());
        // The test plays the system downloader, copying the package bytes over HTTP into the
        // destination.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.write(apk.toPath(), in.readAllBytes());
        }
        // The same Signature is given to the installed app and to the archive, so they match.
        Signature ours = new Signature(new byte[] {1, 2, 3});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {ours};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive(app.getPackageName(), ours));
        // The completion broadcast names the download by id.
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        app.sendBroadcast(complete);
        idle();
        // A match leads to an install screen for the file, with the package-archive MIME type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // The same file now reports a different signature, and the same broadcast is sent again.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive(app.getPackageName(), new Signature(new byte[] {9})));
        app.sendBroadcast(complete);
        idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity()); // signed by someone else: not installed
    }

    @Test
    public void updateCheckIsQuietOnHomeAndSaysTheResultInSettings() {
        // The real answer is kept and wrapped; latest is an array so the lambda sees later
        // changes.
        StubServer.Route handshake = SERVER.routes.get("/sys/handshake");
        String[] latest = {"1.0"};
        try {
            SERVER.routes.put("/sys/handshake", req -> {
                // The wrapper keeps the real answer and only overrides latestVersion.
                JsonObject version = (JsonObject) handshake.handle(req);
                version.addProperty("latestVersion", latest[0]);
                return version;
            });
            int before = handshakes();
            MainActivity main = startMain();
            checkInSettings(main);
            // With 1.0 reported, the settings tap answers with a toast.
            waitFor("the result", () -> ShadowToast.shownToastCount() > 0);
            assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
            // Two handshakes: one from the start on the home tab and one from the settings tap.
            assertEquals(before + 2, handshakes()); // the home tab asked too
            assertEquals(1, ShadowToast.shownToastCount()); // but said nothing

            // 1.10 is newer than the installed 1.9: the numbers count, not the text
            Application app = RuntimeEnvironment.getApplication();
            // The installed version name is changed in the shadow package manager.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
            latest[0] = "1.10";
            // The dialog before the tap is kept so a new one can be told apart.
            AlertDialog earlier = ShadowAlertDialog.getLatestAlertDialog();
            askForUpdate(main);
            // Either a second toast or a new dialog ends the wait, so a wrong answer fails the
            // assertion instead of timing out.
            waitFor("the result", () -> ShadowToast.shownToastCount() > 1 || ShadowAlertDialog.getLatestAlertDialog() != earlier);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            // The latest toast text is the failure message, showing what the app said instead of
            // offering 1.10.
            assertNotSame(ShadowToast.getTextOfLatestToast(), earlier, offer);
            assertEquals("发现新版本 1.10", shadowOf(offer).getTitle().toString());
        } finally {
            SERVER.routes.put("/sys/handshake", handshake);
        }
    }

    @Test
    public void homeChecksOnlyOncePerPeriod() {
        Application app = RuntimeEnvironment.getApplication();
        // as the last check stored it: the next one is due in a year
        SharePreferenceUtil.setValue(app, "next_check_update_time", System.currentTimeMillis() + 364L * 24 * 3600 * 1000);
        int before = handshakes();
        MainActivity main = startMain();
        // The dialog from before the settings tap is returned so the wait needs a newer one.
        AlertDialog earlier = checkInSettings(main);
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != earlier);
        assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(before + 1, handshakes()); // only the settings asked
    }

    // ---- share ----

    @Test
    public void sharingFromAPageReachesThePlatformAndReportsSuccess() {
        MainActivity main = open(link("module=html&url=" + PAGE));
        WebviewFragment page = top(main, WebviewFragment.class);
        WebView web = page.getView().findViewById(R.id.main_webview);
        // Title and description are encoded because they are not ASCII; the image and url are
        // added unencoded.
        String share = appLink("module=share&title=" + Uri.encode("周末活动") + "&description=" + Uri.encode("一起来玩")
                + "&image=" + SERVER.base() + "/img/adv_grid_3.png&url=" + PAGE);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, share);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.img_share).getVisibility());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 新浪微博
        idle();
        // The params the platform last received show what the share sent.
        Platform.ShareParams weibo = ShareSDK.getPlatform(SinaWeibo.NAME).getLastShareParams();
        assertEquals("周末活动", weibo.getTitle());
        assertEquals("一起来玩" + PAGE, weibo.getText()); // Weibo gets the link in the text
        assertEquals(PAGE, weibo.getUrl());
        assertEquals(SERVER.base() + "/img/adv_grid_3.png", weibo.getImageUrl());
        // notification() throws an AssertionError if no notification has this text, so the call is
        // the check.
        notification("分享成功");

        // A second share of the same link offers the list again.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 微信
        idle();
        // Unlike the SinaWeibo text, this text has no link appended.
        assertEquals("一起来玩", ShareSDK.getPlatform(Wechat.NAME).getLastShareParams().getText());
    }

    // ---- helpers ----

    /** The media store answering only when the test lets it, as a slow scan of a large one. */
    public static class SlowMediaImages extends MediaImages {
        /**
         * Static because Robolectric creates the provider instance; a count of 0 lets queries pass
         * at once.
         */
        static CountDownLatch answer = new CountDownLatch(0);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            try {
                // Blocks the caller until the test opens the latch.
                answer.await();
            } catch (InterruptedException e) {
                // query() cannot throw a checked exception, so an interrupt is wrapped.
                throw new IllegalStateException(e);
            }
            return super.query(uri, projection, selection, args, order);
        }
    }

    private static Intent link(String query) {
        // The intent a deep link arrives with: ACTION_VIEW and the same app-scheme URI the pages
        // use.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(appLink(query)));
    }

    private static String appLink(String query) {
        // The query follows the scheme directly with no slashes, so "module=home" becomes the
        // scheme, a colon, then module=home.
        return "com.szzjcs.runlife:" + query;
    }

    private static Intent push(String action) {
        // The package name as category, as the push broadcasts are sent with.
        return new Intent(action).addCategory("com.zallaro.nourishinglife");
    }

    /** Starts MainActivity with an intent and lets its delayed start work (500 ms) run. */
    private MainActivity open(Intent intent) {
        // setup() runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        later();
        return controller.get();
    }

    /** The running app is brought to the front with a new intent (singleTask). */
    private void deliver(Intent intent) {
        // The activity is stopped first so the new intent arrives as it would for a running app
        // brought back to the front.
        controller.pause().stop();
        controller.newIntent(intent);
        controller.restart().resume();
        later();
    }

    private static void later() {
        // 600 ms moves the looper clock past the 500 ms delayed start, so that work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void idle() {
        // Runs only tasks already due; the clock does not move, so delayed tasks wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends BaseFragment> T top(MainActivity main, Class<T> cls) {
        // The exact class is required; a subclass fails.
        BaseFragment f = main.getLastFragmentFromStack();
        assertNotNull("no screen", f);
        assertEquals(cls, f.getClass());
        return cls.cast(f);
    }

    /**
     * Tab indexes as the tests use them: 0 tickets, 2 home, 3 circle, 4 personal centre; idle()
     * runs the fragment change.
     */
    private static void tab(MainActivity main, int index) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        idle();
    }

    /**
     * The login is stored before the activity starts, so it starts logged in.
     */
    private static MainActivity loggedInMain(String mobile) throws Exception {
        loggedIn(mobile);
        return startMain();
    }

    /**
     * Tab 3 holds the circle screen, where publishing starts.
     */
    private static PublishTopicFragment openPublish(MainActivity main) {
        tab(main, 3);
        top(main, CircleFragment.class).getView().findViewById(R.id.txt_publish_topic).performClick();
        idle();
        return top(main, PublishTopicFragment.class);
    }

    /** Asks for an update in the settings; gives the dialog shown before. */
    private static AlertDialog checkInSettings(MainActivity main) {
        View advert = top(main, MainFragment.class).getView().findViewById(R.id.img_three);
        waitFor("the home adverts", () -> advert.getTag() != null); // requested after the update check
        tab(main, 4);
        top(main, PersonCenterFragment.class).getView().findViewById(R.id.person_center_setting).performClick();
        idle();
        // Returned so callers can wait for a dialog newer than this one.
        AlertDialog earlier = ShadowAlertDialog.getLatestAlertDialog();
        askForUpdate(main);
        return earlier;
    }

    /** Taps the update check of the open settings until it asks the server. */
    private static void askForUpdate(MainActivity main) {
        View update = top(main, SettingFragment.class).getView().findViewById(R.id.person_setting_update);
        int asked = handshakes();
        // the settings ignore a tap within a second of the last one (of any screen, in real time)
        waitFor("the settings to take the tap", () -> {
            // Taps only while no new handshake is seen, so exactly one tap gets through once the
            // window has passed.
            if (handshakes() == asked) {
                update.performClick();
            }
            return handshakes() > asked;
        });
    }

    private static int handshakes() {
        synchronized (SERVER) {
            // The trailing space keeps paths that only begin with the same text out of the count.
            return (int) SERVER.log.stream().filter(l -> l.startsWith("/sys/handshake ")).count();
        }
    }

    /**
     * Package info for an archive with one signature, as the update check compares it to the
     * installed app.
     */
    private static PackageInfo archive(String packageName, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[] {signature};
        return info;
    }

    private static Notification notification(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // String.valueOf turns a missing content text into "null" instead of throwing.
            if (text.equals(String.valueOf(shadowOf(n).getContentText()))) {
                return n;
            }
        }
        throw new AssertionError("no notification " + text);
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog gives an empty string, so a contains check fails and the wait goes on;
        // otherwise the list prints as its bracketed form.
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView()).toString();
    }

    /**
     * Depth first: a view's own text comes before its children's.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Items in adapter order; the first is the camera tile, given as its drawable name.
     */
    private static List<Object> items(GridView grid) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(grid.getAdapter().getItem(i));
        }
        return out;
    }

    /** A tap on the picture of a grid cell. */
    private static void tap(GridView grid, int position) {
        // The cell for that position is built fresh, with no view to reuse, and its picture is
        // clicked, so the cell's own listener runs as a tap would.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.img_item).performClick();
    }
}
