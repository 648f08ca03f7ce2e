/*
 * Drives the app's ticket screens end to end under Robolectric. Each test opens MainActivity,
 * waits for SERVER's answers to reach the views, and then checks what the fragments show and which
 * requests SERVER logged. The helper steps share the current test's controller and activity. They
 * also share static timestamps that keep taps and shakes apart. Tests that swap a SERVER route or
 * edit a seeded ticket put it back in a finally block, because later tests see the same objects.
 * Gestures idle the main looper afterwards so that posted work runs before the next check.
 */
package com.zallaro.nourishinglife.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zallaro.nourishinglife.AppTestBase;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.MainActivity;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshGridView;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshListView;
import com.zallaro.nourishinglife.personal.fragment.MyTicketFragment;
import com.zallaro.nourishinglife.tickets.fragemnt.AllParticipantFragment;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsDetailFragment;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsListFragment;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsShakeFragment;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsShareFragment;
import com.zallaro.nourishinglife.tickets.fragemnt.WinersListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import stubserver.StubServer;

/** The ticket draws (tab 0) and "my tickets" of the personal centre, against the server stand-in. */
public class TicketsTest extends AppTestBase {

    /** The app's double-tap guards are static: taps and shakes keep their distance across tests too. */
    private static long lastTap, lastShake;
    /**
     * The value of all three accelerometer axes in the last reading sent. shake flips it between 0
     * and 500, so each call's second reading is far from its first, whichever level came before.
     */
    private static float shakeLevel;

    /**
     * Kept by openList so that a test can drive lifecycle steps such as pause and resume on the
     * same activity.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The activity under test. openList sets it, and so does a test that starts its own. top,
     * list, shake and shareTo all read it.
     */
    private MainActivity main;

    /** A new process of the app starts with no animations running (a test may end during one). */
    @Test
    public void listShowsStatusesPagesAndOpensTheTappedTicket() {
        // openList returns only once the first page has rows; this first page holds ten.
        ListView lv = openList();
        // items leaves out header and footer rows, so this counts ticket rows only.
        assertEquals(10, items(lv));
        assertRow(lv, 0, "周末音乐节门票", "正在抢");
        assertRow(lv, 2, "亲子音乐会", "敬请期待");
        assertRow(lv, 3, "周末电影票", "已结束");
        // a pull-up the server fails leaves the next pull-up on page 2
        StubServer.Route page = SERVER.routes.get("/ticket/list");
        try {
            SERVER.routes.put("/ticket/list", req -> new StubServer.Err(-1, "系统繁忙"));
            // false means a pull up from the end of the list, which asks for the next page.
            pull(list().mRefreshListView, false);
            // The route must stay failing until the list has stopped refreshing; otherwise the
            // restored route could answer this pull.
            waitFor("the failed page", () -> !list().mRefreshListView.isRefreshing());
        } finally {
            SERVER.routes.put("/ticket/list", page);
        }
        // The route is restored here. This second pull up must load page 2.
        pull(list().mRefreshListView, false);
        // Ten rows from page 1 plus one row from page 2 make 11.
        waitFor("page 2", () -> items(lv) == 11);
        assertRow(lv, 10, "livehouse之夜", "敬请期待");
        // Row 3 opens the detail of the ticket with id "4".
        TicketsDetailFragment detail = openTicket(lv, 3);
        assertEquals("4", detail.mTicketId);
        assertEquals("周末电影票", detail.mTicketsDetailProgram.getText().toString());
        // Going back brings the list to the top again, so the next openTicket can tap one of its
        // rows.
        tap(detail.getView().findViewById(R.id.header_back));
        // Row 10 was added by page 2, and it opens like any other row.
        assertEquals("livehouse之夜", openTicket(lv, 10).mTicketsDetailProgram.getText().toString());
    }

    @Test
    public void detailShowsEachPeriodAndExpandsTheRules() throws Exception {
        ListView lv = openList();
        TicketsDetailFragment upcoming = openTicket(lv, 2);
        assertTrue(upcoming.mTicketsDetailTimeUpcoming.isShown());
        // The expected date comes from the seed's beginDrawTime, reformatted into the pattern the
        // detail uses. The check therefore follows whatever time the seed holds.
        Date begin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(seedTicket("3").get("beginDrawTime").getAsString());
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(begin), upcoming.mTicketsDetailUpcomingContent.getText().toString());
        // A ticket that has not begun offers no draw section.
        assertFalse(upcoming.mTicketsDetailLottery.isShown());
        tap(upcoming.getView().findViewById(R.id.header_back));

        TicketsDetailFragment running = openTicket(lv, 0);
        assertTrue(running.mTicketsDetailTimeStart.isShown());
        String left = running.mTicketsDetailStartContent.getText().toString();
        // The countdown text depends on the seed's end time measured from now; the message shows
        // the actual text if the prefix does not match.
        assertTrue(left, left.startsWith("1天2"));
        // Two seconds of looper time let the countdown tick, so the text must differ from the one
        // read before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(left.equals(running.mTicketsDetailStartContent.getText().toString()));
        assertTrue(running.getView().findViewById(R.id.tickets_detail_lottery_shake).isShown());
        assertTrue(running.getView().findViewById(R.id.tickets_detail_lottery_share).isShown());
        // This is waited for rather than asserted, because the button is not shown as soon as the
        // detail opens.
        waitFor("the rules' more button", () -> running.mTicketsDetailNoticeMore.isShown());
        assertTrue(running.mTicketsDetailNoticeContentShort.isShown());
        // Each tap on the more button swaps the short and the long rules text.
        tap(running.mTicketsDetailNoticeMore);
        assertTrue(running.mTicketsDetailNoticeContentLong.isShown());
        assertFalse(running.mTicketsDetailNoticeContentShort.isShown());
        tap(running.mTicketsDetailNoticeMore);
        assertTrue(running.mTicketsDetailNoticeContentShort.isShown());
        tap(running.getView().findViewById(R.id.header_back));

        TicketsDetailFragment ended = openTicket(lv, 3);
        assertTrue(ended.mTicketsDetailTimeEnd.isShown());
        // The text contains a non-breaking space, and the comparison needs it exactly.
        assertEquals("关注润生活\u00a0下期更精彩", ended.mTicketsDetailEndContent.getText().toString());
        // The grid on the detail shows six winners, while the full winners list for this ticket
        // has eight, so the more button is shown.
        assertEquals(6, ended.mTicketsDetailWinnersGridView.getAdapter().getCount());
        assertTrue(ended.mTicketsDetailWinnersMore.isShown());
    }

    @Test
    public void aTicketGoneSinceTheListLoadedIsReportedAndClosed() {
        ListView lv = openList();
        // seedTicket returns the live object inside SERVER.seed. Adding "deleted" changes what the
        // server answers from now on, after the list has already loaded the ticket.
        JsonObject ticket = seedTicket("5");
        ticket.addProperty("deleted", true);
        try {
            // The tap asks for the detail of a ticket the server now marks as deleted.
            tapItem(lv, 4);
            AlertDialog dialog = waitForDialog(R.id.common_confirm_content, "该活动已下线");
            // Confirming the dialog closes the detail.
            tap(dialog.getWindow().getDecorView().findViewById(R.id.common_confirm_ensure));
            waitFor("the list again", () -> top() instanceof TicketsListFragment);
        } finally {
            // Removing the flag returns the seed to its former state for the other tests.
            ticket.remove("deleted");
        }
    }

    @Test
    public void aDetailTheServerFailsShowsItsMessage() {
        ListView lv = openList();
        StubServer.Route detail = SERVER.routes.get("/ticket/getdetail");
        try {
            // An error with code 500 and a message for every detail request while this route is in
            // place.
            SERVER.routes.put("/ticket/getdetail", req -> new StubServer.Err(500, "服务器开小差了"));
            tapItem(lv, 0);
            // the server's own words, not a crash
            waitForDialog(R.id.txt_tip, "服务器开小差了");
        } finally {
            // Restores the detail route for the later tests.
            SERVER.routes.put("/ticket/getdetail", detail);
        }
    }

    @Test
    public void winnerSeesTheWinAndShowsItOff() throws Exception {
        // loggedIn signs in with this phone number, and SERVER answers per user from here on.
        loggedIn("13900000001");
        TicketsDetailFragment detail = openTicket(openList(), 3);
        // The win section is waited for, since the user's result arrives after the detail itself.
        waitFor("the win status", () -> detail.mTicketsDetailIsWin.isShown());
        assertEquals("恭喜您抢票成功", detail.mTicketsDetailIsWinTitle.getText().toString());
        // Counts share reports before flaunting. After the share and an idle, the count must be
        // unchanged, so a flaunt share is not reported as a share success.
        int shares = count("/shares/success");
        tap(detail.mTicketsDetailIsWinFlaunt);
        // Picks the dialog's first item and returns the parameters that reached the Wechat
        // platform.
        Platform.ShareParams shared = shareTo(Wechat.NAME);
        assertEquals("MY GOD!我抢到了！【周末电影票】", shared.getTitle());
        assertEquals("必须嚣瑟：人品爆发！不晒不行！", shared.getText());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shares, count("/shares/success"));
    }

    @Test
    public void shakeMissesThenHitsWithSoundAndVibration() throws Exception {
        loggedIn("13900000041");
        TicketsShakeFragment shake = openShake(1);
        // This user starts with two draws left today.
        assertEquals("亲！您今天还能摇2次哦！", text(shake.getView(), R.id.tickets_shake_time));
        // the app paused and back again still listens for shakes
        controller.pause().resume();
        shake();
        // waitAnimated advances the clock, because the result is only shown after an animation has
        // played.
        waitAnimated("the miss", () -> text(shake.getView(), R.id.tickets_shake_time).equals("亲！您今天还能摇1次哦！"));
        // getCreatedFromResId tells which drawable resource the image was built from; here it is
        // the lost image.
        assertEquals(R.drawable.ticket_shake_lost, shadowOf(((ImageView) shake.getView().findViewById(R.id.tickets_shake_image)).getDrawable()).getCreatedFromResId());
        // The SoundPool is a private field of the fragment, so it is read by reflection.
        SoundPool pool = field(shake, "mPool");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.shaking));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.shake_win));
        // The miss vibrates with a pattern of four entries.
        assertEquals(4, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getPattern().length);
        shake();
        // On a hit the button text changes to the flaunt text, and the button then shares the win.
        waitAnimated("the hit", () -> text(shake.getView(), R.id.tickets_shake_button).equals("晒一下人品"));
        assertTrue(shake.getView().findViewById(R.id.tickets_shake_win).isShown());
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.shake_win));
        tap(shake.getView().findViewById(R.id.tickets_shake_button));
        // The title carries the name of the ticket being shaken.
        assertEquals("MY GOD!我抢到了！【话剧《茶馆》快速抢票】", shareTo(Wechat.NAME).getTitle());
    }

    @Test
    public void shakeWithNoDrawsLeftOffersSharing() throws Exception {
        loggedIn("13900000042");
        // This user has one draw left on this ticket, so the first shake uses it up.
        TicketsShakeFragment shake = openShake(7);
        shake();
        waitAnimated("the miss", () -> text(shake.getView(), R.id.tickets_shake_time).equals("1次机会已用完，明天再来试吧！"));
        shake();
        // The second shake finds no draws left and shows the share button instead of drawing.
        waitAnimated("the end of the draws", () -> shake.getView().findViewById(R.id.tickets_shake_button).isShown());
        assertEquals("试一试分享抢票", text(shake.getView(), R.id.tickets_shake_button));
        // Counts draw requests before the share. The count must stay the same, so sharing here
        // does not draw.
        int draws = count("/ticket/drawlottery");
        tap(shake.getView().findViewById(R.id.tickets_shake_button));
        shareTo(Wechat.NAME);
        // The share report carries this parameter, matched as it is written in the log line.
        waitFor("the share to be counted", () -> count("/shares/success", "targer=8") == 1);
        assertEquals(draws, count("/ticket/drawlottery"));
    }

    @Test
    public void drawRefusedOnceTheTicketEnded() throws Exception {
        loggedIn("13900000043");
        TicketsShakeFragment shake = openShake(9);
        // Ticket "10" is the one whose shake screen is open. Moving its endDrawTime into the past
        // makes the server refuse the next draw.
        JsonObject ticket = seedTicket("10");
        String end = ticket.get("endDrawTime").getAsString();
        ticket.addProperty("endDrawTime", "2000-01-01 00:00:00");
        try {
            shake();
            waitForDialog(R.id.common_confirm_content, "活动已结束");
            // After the refusal the counter reads that all three draws are used.
            assertEquals("3次机会已用完", text(shake.getView(), R.id.tickets_shake_time));
        } finally {
            // Restores the saved end time for the later tests.
            ticket.addProperty("endDrawTime", end);
        }
    }

    @Test
    public void shareToJoinGivesALuckyCode() throws Exception {
        loggedIn("13900000051");
        TicketsDetailFragment detail = openTicket(openList(), 0);
        // mWinModel is set once the user's status has loaded, and the share button acts on that
        // status.
        waitFor("the user's status", () -> detail.mWinModel != null);
        View share = detail.getView().findViewById(R.id.tickets_detail_lottery_share);
        tap(share);
        Platform.ShareParams shared = shareTo(Wechat.NAME);
        assertEquals("周末音乐节门票", shared.getTitle());
        // The shared URL carries this ticket's key.
        assertTrue(shared.getUrl().contains("ticket_1"));
        // The share button's tag becomes 1 once a code has been granted. From then on a tap opens
        // the codes page instead of sharing again.
        waitFor("the code", () -> Integer.valueOf(1).equals(share.getTag()));
        tap(share);
        TicketsShareFragment codes = waitForTop(TicketsShareFragment.class);
        waitFor("my codes", () -> text(codes.getView(), R.id.tickets_detail_isWin_title).equals("截至目前，您得到了1个抽奖码"));
    }

    @Test
    public void luckyCodesPageGetsMoreCodesUpToTheLimit() throws Exception {
        loggedIn("13900000032");
        ListView lv = openList();
        TicketsDetailFragment detail = openTicket(lv, 0);
        // This user already holds a code, so the tag is 1 before any share.
        waitFor("the user's status", () -> Integer.valueOf(1).equals(detail.mTicketsDetailLotteryShare.getTag()));
        tap(detail.mTicketsDetailLotteryShare);
        TicketsShareFragment codes = waitForTop(TicketsShareFragment.class);
        waitFor("my codes", () -> text(codes.getView(), R.id.tickets_detail_isWin_title).equals("截至目前，您得到了1个抽奖码"));
        ViewGroup rank = codes.getView().findViewById(R.id.tickets_detail_rank_listView);
        // Each rank row names the share order and the code.
        assertEquals("第1位分享，抽奖码为10000001", text(rank.getChildAt(0), R.id.ticket_rank_item_description));
        assertTrue(text(codes.getView(), R.id.tickets_detail_start_cotent).startsWith("1天2"));
        // For n equal to 2 and then 3, each more-code tap and share adds one code, shown in the
        // title and confirmed by a toast.
        for (int n = 2; n <= 3; n++) {
            tap(codes.getView().findViewById(R.id.tickets_detail_more_code));
            shareTo(Wechat.NAME);
            String expected = "截至目前，您得到了" + n + "个抽奖码";
            waitFor(expected, () -> text(codes.getView(), R.id.tickets_detail_isWin_title).equals(expected));
            assertEquals("获取抽奖码成功", ShadowToast.getTextOfLatestToast());
        }
        // With three codes held, a further share is refused with the limit message, and the rank
        // list keeps three rows.
        tap(codes.getView().findViewById(R.id.tickets_detail_more_code));
        shareTo(Wechat.NAME);
        waitForDialog(R.id.txt_tip, "您的抽奖码已达上限，不能再获得抽奖码了");
        assertEquals(3, rank.getChildCount());
    }

    @Test
    public void quickDrawCodePageShowsMyPlace() throws Exception {
        loggedIn("13900000032");
        // Row 9 is a quick-draw ticket. Its codes page shows the user's place and hides the share
        // buttons.
        TicketsDetailFragment detail = openTicket(openList(), 9);
        waitFor("the user's status", () -> Integer.valueOf(1).equals(detail.mTicketsDetailLotteryShare.getTag()));
        tap(detail.mTicketsDetailLotteryShare);
        TicketsShareFragment codes = waitForTop(TicketsShareFragment.class);
        waitFor("my place", () -> text(codes.getView(), R.id.tickets_detail_isWin_title).equals("你是第1位，抽奖码为100000001"));
        assertFalse(codes.getView().findViewById(R.id.layout_share_buttons).isShown());
    }

    @Test
    public void participantsListEveryCode() {
        TicketsDetailFragment detail = openTicket(openList(), 3);
        tap(detail.getView().findViewById(R.id.tickets_detail_all_participant_bottom));
        AllParticipantFragment all = waitForTop(AllParticipantFragment.class);
        // The total is waited for because the participants page loads after it opens.
        waitFor("the codes", () -> text(all.getView(), R.id.participant_total_num).equals("活动参加总次数10"));
        assertEquals("所有参与用户", text(all.getView(), R.id.header_title));
        ListView lv = ((PullToRefreshListView) all.getView().findViewById(R.id.participant_pull_refresh_list)).getRefreshableView();
        assertEquals(10, items(lv));
        // Adapter position = headers + 9, which is the tenth and last participant row.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + 9, null, lv);
        // Phone numbers are masked in the middle.
        assertEquals("139****0010", text(row, R.id.item_participant_phone));
        assertEquals("40000010", text(row, R.id.item_participant_code));
    }

    @Test
    public void winnersListShowsAllWinners() {
        TicketsDetailFragment detail = openTicket(openList(), 3);
        tap(detail.mTicketsDetailWinnersMore);
        WinersListFragment winners = waitForTop(WinersListFragment.class);
        AdapterView<?> grid = ((PullToRefreshGridView) winners.getView().findViewById(R.id.winners_pull_refresh_list))
                .getRefreshableView();
        // The full winners list holds eight, and item 7 is the last of them.
        waitFor("the winners", () -> grid.getAdapter().getCount() == 8);
        assertEquals("139****0008", text(grid.getAdapter().getView(7, null, grid), R.id.item_winner_user));
    }

    @Test
    public void myTicketsOpenAndDelete() throws Exception {
        loggedIn("13900000010");
        // startMain is used here because this test needs neither the controller nor the ticket
        // list.
        main = startMain();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // The personal centre fragment and its view may not exist right after the tab switch, so
        // each step of the chain is checked in turn.
        waitFor("the personal centre", () -> top() != null && top().getView() != null
                && top().getView().findViewById(R.id.person_center_myticket) != null);
        tap(top().getView().findViewById(R.id.person_center_myticket));
        MyTicketFragment mine = waitForTop(MyTicketFragment.class);
        ListView lv = mine.mMessageLv.getRefreshableView();
        // This user has two tickets; the second belongs to a deleted ticket and shows as ended.
        waitFor("my tickets", () -> lv.getAdapter() != null && items(lv) == 2);
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv);
        assertEquals("已删除的抢票活动", text(row, R.id.myticket_title));
        assertEquals("已结束", text(row, R.id.myticket_status));

        tapItem(lv, 0);
        TicketsDetailFragment detail = waitForTop(TicketsDetailFragment.class);
        waitFor("my result", () -> detail.mTicketsDetailIsWin.isShown());
        // For this user the detail reports a lost draw.
        assertEquals("很遗憾，您木有抢到票哦！", detail.mTicketsDetailIsWinTitle.getText().toString());
        // Going back returns to my tickets, where the list lv is still held.
        tap(detail.getView().findViewById(R.id.header_back));

        // A tap on the header button, a tap on row 1 and a tap on the footer button make up the
        // delete sequence, which ends in a success dialog and one row left.
        tap(mine.mHeaderBtn);
        tapItem(lv, 1);
        tap(mine.mFooterBtn);
        waitForDialog(R.id.txt_tip, "删除成功");
        assertEquals(1, items(lv));
        // Tapping the header button again leaves the state the first tap entered.
        tap(mine.mHeaderBtn);
        // searchType=1 marks the my-tickets list requests. A pull down must add exactly one of
        // them.
        int lists = count("/ticket/list", "searchType=1");
        pull(mine.mMessageLv, true);
        waitFor("the list again", () -> count("/ticket/list", "searchType=1") == lists + 1 && !mine.mMessageLv.isRefreshing());
        // After the reload the list still has one row, so the delete held on the server.
        assertEquals(1, items(lv));
        assertEquals("周末电影票", text(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), R.id.myticket_title));
    }

    // ---- steps ----

    private ListView openList() {
        // as startMain, keeping the controller so that a test can pause and resume the app
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling runs the startup work the activity posted before the tab is switched.
        shadowOf(Looper.getMainLooper()).idle();
        main = controller.get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        // list() is null until tab 0's fragment is added, and its adapter is null before the first
        // answer arrives; each is checked in order.
        waitFor("the ticket list", () -> list() != null && list().mRefreshListView.getRefreshableView().getAdapter() != null
                && items(list().mRefreshListView.getRefreshableView()) > 0);
        return list().mRefreshListView.getRefreshableView();
    }

    private TicketsListFragment list() {
        // The fragment of tab 0 is found by the tag "0".
        return (TicketsListFragment) main.getSupportFragmentManager().findFragmentByTag("0");
    }

    private TicketsDetailFragment openTicket(ListView lv, int item) {
        tapItem(lv, item);
        // mDetailModel is set once the detail answer has arrived, so the returned fragment already
        // holds its data.
        waitFor("the detail", () -> top() instanceof TicketsDetailFragment && ((TicketsDetailFragment) top()).mDetailModel != null);
        return (TicketsDetailFragment) top();
    }

    /** Opens the shake screen of a running ticket of the list, with an accelerometer in the device. */
    private TicketsShakeFragment openShake(int item) {
        // The accelerometer is added to the application's sensor manager, which the activity later
        // reads from.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added only when absent, so a second openShake does not add another one.
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        TicketsDetailFragment detail = openTicket(openList(), item);
        // The shake button is tapped only after the user's status has loaded.
        waitFor("the user's status", () -> detail.mWinModel != null);
        tap(detail.getView().findViewById(R.id.tickets_detail_lottery_shake));
        return waitForTop(TicketsShakeFragment.class);
    }

    /** A sharp move of the phone: a resting reading, then one far off it. */
    private void shake() {
        // Shakes are kept more than 1600 ms apart by the wall clock, so each one counts as new.
        waitFor("the shake guard", () -> System.currentTimeMillis() - lastShake > 1600);
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        // This is the accelerometer openShake made sure exists.
        Sensor acc = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(acc).setValues(new float[] {shakeLevel, shakeLevel, shakeLevel}).build());
        // The two readings are sent more than 80 ms of wall time apart, so they are seen as
        // separate samples.
        long rest = System.currentTimeMillis();
        waitFor("the sensor interval", () -> System.currentTimeMillis() - rest > 80);
        // Example: with a level of 0 the first reading is 0 on all axes and the second is 500; the
        // next call sends 500 and then 0.
        shakeLevel = shakeLevel == 0 ? 500 : 0;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(acc).setValues(new float[] {shakeLevel, shakeLevel, shakeLevel}).build());
        // Marks the time for the guard at the start of the next shake.
        lastShake = System.currentTimeMillis();
    }

    /** Picks a platform in the share dialog and gives back what reached it. */
    private Platform.ShareParams shareTo(String platform) {
        Platform p = ShareSDK.getPlatform(main, platform);
        // Keeps the platform's last parameters. A new object in their place shows that this share
        // has arrived.
        Platform.ShareParams before = p.getLastShareParams();
        waitFor("the share dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        // The first item of the list is clicked whichever platform is passed. The argument only
        // picks whose parameters are read.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The comparison is by reference, so a share with equal content still counts as new.
        waitFor("the share", () -> p.getLastShareParams() != before);
        return p.getLastShareParams();
    }

    /** Waits for a dialog showing this text in its view with this id. */
    private static AlertDialog waitForDialog(int id, String text) {
        waitFor("a dialog saying " + text, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // A missing or hidden dialog gives a null view, and the check fails until the dialog
            // shows.
            View v = d == null || !d.isShowing() ? null : d.getWindow().getDecorView().findViewById(id);
            return v != null && text.equals(((TextView) v).getText().toString());
        });
        // The dialog is returned so that the caller can press its buttons.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private <T> T waitForTop(Class<T> type) {
        // The fragment's view must also exist, because callers look up views in it at once.
        waitFor(type.getSimpleName(), () -> type.isInstance(top()) && top().getView() != null);
        return type.cast(top());
    }

    private BaseFragment top() {
        // The last fragment on the activity's stack is the one on screen.
        return (BaseFragment) main.getLastFragmentFromStack();
    }

    /** A tap, kept apart from the last one by more than the app's double-tap guard (800 ms). */
    private static void tap(View view) {
        // 850 ms keeps a margin over the 800 ms guard, measured by the wall clock.
        waitFor("the double-tap guard", () -> System.currentTimeMillis() - lastTap > 850);
        // performClick is true only when a click listener ran, so this fails on a view that has
        // none.
        assertTrue(view.performClick());
        lastTap = System.currentTimeMillis();
        // Idling runs the work the click posted before the caller checks its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of a list with header rows, as scrolled into view. */
    private static void tapItem(ListView lv, int item) {
        // Turns a data row into an adapter position; for example, with one header row, item 3 is
        // position 4.
        int position = item + lv.getHeaderViewsCount();
        // Selecting the row scrolls it into view, so that a child view exists for it.
        lv.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor("the double-tap guard", () -> System.currentTimeMillis() - lastTap > 850);
        // getChildAt counts from the first visible row, so the index is the position minus
        // getFirstVisiblePosition.
        lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, lv.getItemIdAtPosition(position));
        // Taps on rows and taps on views share one guard timestamp.
        lastTap = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drags a pull-to-refresh list down (refresh) or up from its end (next page). While the list
     * can still scroll or is settling, a drag moves the list; the user drags again.
     */
    private static void pull(PullToRefreshListView view, boolean down) {
        if (!down) {
            ListView lv = view.getRefreshableView();
            // The last position before the footer rows, which puts the list at its end for a pull
            // up.
            lv.setSelection(lv.getAdapter().getCount() - 1 - lv.getFooterViewsCount());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        boolean refreshing = false;
        // At most four drags are tried, and the loop stops as soon as one starts a refresh.
        for (int drag = 0; drag < 4 && !refreshing; drag++) {
            float x = view.getWidth() / 2f;
            // A drag down starts at 20% of the height and a drag up at 80%. Twenty moves of 5%
            // each cover the full height, so a drag up goes from 0.8h to -0.2h.
            float from = view.getHeight() * (down ? 0.2f : 0.8f);
            float step = view.getHeight() * (down ? 0.05f : -0.05f);
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
            for (int i = 1; i <= 20; i++) {
                // Moves are 10 ms apart in event time, from t+10 to t+200.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + i * step, 0));
            }
            // the finger rests before it lifts, so the list does not fling
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, from + 20 * step, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 510, MotionEvent.ACTION_UP, x, from + 20 * step, 0));
            // isRefreshing is read before the idle, because the refresh can finish during the
            // three seconds that follow.
            refreshing = view.isRefreshing();
            // Three seconds of looper time let any scroll settle before the next drag.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        assertTrue("the pull starts a refresh", refreshing);
    }

    /** Like waitFor, with the clock moving on so that animations play. */
    private static void waitAnimated(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            // Each check first advances the looper by 100 ms, so animations run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static int items(ListView lv) {
        // Example: 12 entries with one header and one footer give 10 data rows.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static void assertRow(ListView lv, int item, String name, String status) {
        // Builds a fresh row view from the adapter, so rows that are not on screen can be checked
        // too.
        View row = lv.getAdapter().getView(item + lv.getHeaderViewsCount(), null, lv);
        assertEquals(name, text(row, R.id.item_ticket_listview_name));
        assertEquals(status, text(row, R.id.item_ticket_listview_status_text));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static JsonObject seedTicket(String id) {
        // A linear search of the seeded tickets, comparing ids as strings.
        for (JsonElement t : SERVER.seed.getAsJsonArray("tickets")) {
            if (t.getAsJsonObject().get("id").getAsString().equals(id)) {
                // The live element is returned, not a copy, so callers' edits change what SERVER
                // answers.
                return t.getAsJsonObject();
            }
        }
        // An unknown id fails the test instead of returning null.
        throw new AssertionError("no seeded ticket " + id);
    }

    /** How many requests to this path the server logged, with this parameter if given. */
    private static int count(String path, String... param) {
        // The log is read while holding SERVER's lock.
        synchronized (SERVER) {
            // A line must start with the path followed by a space, so one path does not also match
            // a longer one. A parameter may appear anywhere in the line, and only the first one
            // given is used.
            return (int) SERVER.log.stream().filter(l -> l.startsWith(path + " ")
                    && (param.length == 0 || l.contains(param[0]))).count();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        // The field is private, so it is made accessible before reading.
        f.setAccessible(true);
        // The unchecked cast takes its type from the caller's target, so a wrong type fails at the
        // caller's assignment.
        return (T) f.get(owner);
    }
}
