/*
 * Robolectric tests of the personal centre, profile editing, avatar cropping and the settings
 * screens, run against the AppTestBase server. It reuses PersonalAccountTest's static helpers,
 * which share that class's static main activity, so each test first calls centre(), directly or
 * through profile() or settings(). Most tests log a user in, change a value through the UI, wait
 * for the result dialog and then check both the displayed text and the server's JSON user record.
 * The settings tests also seed local files, database tables and search preferences, or read the
 * server log and the SDK state.
 */
package com.zallaro.nourishinglife.personal;

import static com.zallaro.nourishinglife.personal.PersonalAccountTest.centre;
import static com.zallaro.nourishinglife.personal.PersonalAccountTest.click;
import static com.zallaro.nourishinglife.personal.PersonalAccountTest.logged;
import static com.zallaro.nourishinglife.personal.PersonalAccountTest.on;
import static com.zallaro.nourishinglife.personal.PersonalAccountTest.storedToken;
import static com.zallaro.nourishinglife.personal.PersonalAccountTest.tab;
import static com.zallaro.nourishinglife.personal.PersonalAccountTest.tap;
import static com.zallaro.nourishinglife.personal.PersonalAccountTest.tapLater;
import static com.zallaro.nourishinglife.personal.PersonalAccountTest.text;
import static com.zallaro.nourishinglife.personal.PersonalAccountTest.type;
import static com.zallaro.nourishinglife.personal.PersonalAccountTest.view;
import static com.zallaro.nourishinglife.personal.PersonalAccountTest.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zallaro.nourishinglife.AppTestBase;
import com.zallaro.nourishinglife.NourishingLifeApplication;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.fragment.ImageSelectListFragment;
import com.zallaro.nourishinglife.common.service.SystemService;
import com.zallaro.nourishinglife.common.view.PersonInfoView;
import com.zallaro.nourishinglife.main.fragment.MainFragment;
import com.zallaro.nourishinglife.personal.dao.PersonInfoDao;
import com.zallaro.nourishinglife.personal.fragment.AppAboutFragment;
import com.zallaro.nourishinglife.personal.fragment.ClipFragment;
import com.zallaro.nourishinglife.personal.fragment.FeedBackFragment;
import com.zallaro.nourishinglife.personal.fragment.IdentifyFragment;
import com.zallaro.nourishinglife.personal.fragment.MessageFragment;
import com.zallaro.nourishinglife.personal.fragment.NicknameFragment;
import com.zallaro.nourishinglife.personal.fragment.PersonCenterFragment;
import com.zallaro.nourishinglife.personal.fragment.PersonInfoFragment;
import com.zallaro.nourishinglife.personal.fragment.ServiceTermsFragment;
import com.zallaro.nourishinglife.personal.fragment.SettingFragment;
import com.zallaro.nourishinglife.tickets.dao.TicketDao;
import com.zallaro.nourishinglife.tickets.model.TicketDetailModel;
import com.zallaro.nourishinglife.where.dao.WhereDao;
import com.zallaro.nourishinglife.where.model.WhereModel;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** The personal centre, the profile and the settings screens. */
public class PersonalProfileTest extends AppTestBase {

    @Test
    public void centreFetchesProfileAndUnreadCountAndStaysLoggedIn() throws Exception {
        JsonObject user = loggedIn("13800001006");
        // An unread message for this user, so the centre's badge should show.
        SERVER.addMessage(user.get("id").getAsLong(), 1, 1, "回复了你的话题", "说得好", "");
        // a token kept without its profile: the centre fetches the profile from the server
        new PersonInfoDao(app()).deleteAll();
        app().getGlobalData().remove("person_info");
        centre();
        waitFor("the profile", () -> "用户1006".equals(text(R.id.person_center_username)));
        assertEquals(View.VISIBLE, view(R.id.person_center_logined).getVisibility());
        // The badge arrives with a later request, so the test waits for it separately.
        waitFor("the unread badge", () -> view(R.id.person_center_message, R.id.item_person_msgnum).getVisibility() == View.VISIBLE);
        assertFalse(storedToken().isEmpty());
        tap(R.id.person_center_message);
        on(MessageFragment.class);
    }

    @Test
    public void changeAvatarThroughCrop() throws Exception {
        JsonObject user = loggedIn("13800001007");
        File picture = new File(app().getCacheDir(), "picked.png");
        // A real 120x90 PNG on disk gives the crop screen a picture it can decode.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        centre();
        tap(R.id.person_center_head);
        // the picker hands a picked picture to the crop screen
        ImageSelectListFragment picker = on(ImageSelectListFragment.class);
        // The path is put on the picker and the crop screen is pushed directly, in place of
        // choosing from a gallery.
        picker.put("img_path", picture.getPath());
        picker.forwardFragment(new ClipFragment());
        ClipFragment clip = on(ClipFragment.class);
        waitFor("the picture to crop", () -> clip.mImageView.getDrawable() != null);
        // The header button saves the crop, and the app then returns to the centre.
        tap(R.id.header_imagebt);
        on(PersonCenterFragment.class);
        waitDialog("修改成功");
        String url = user.get("profileImg").getAsString();
        assertTrue(url.startsWith(SERVER.base() + "/files/"));
        // The last path segment of the new avatar URL must be a key in the server's uploaded
        // files.
        assertTrue(SERVER.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void profileSexBirthdayAndDistrictPopups() throws Exception {
        JsonObject user = loggedIn("13800001008");
        PersonInfoFragment info = profile();
        assertEquals("用户1008", content(info.mPersonInfoNick));
        tap(R.id.person_info_sex);
        // The second sex option is stored as "2" and shown as 女.
        click(info.mSexPopupWindow.getContentView().findViewById(R.id.pop_button2));
        waitDialog("修改成功");
        assertEquals("2", user.get("sex").getAsString());
        assertEquals("女", content(info.mPersonInfoSex));

        tap(R.id.person_info_birthday);
        View birthday = info.mBirthPopupWindow.getContentView();
        ((NumberPicker) birthday.findViewById(R.id.birthday_year)).setValue(1985);
        ((NumberPicker) birthday.findViewById(R.id.birthday_month)).setValue(7);
        click(birthday.findViewById(R.id.txt_ok));
        waitDialog("修改成功");
        // The server keeps the birthday as yyyy-MM-dd in the "age" field, and the row shows it in
        // Chinese date form.
        assertEquals("1985-07-01", user.get("age").getAsString());
        assertEquals("1985年07月01日", content(info.mPersonInfoBirthday));

        tap(R.id.person_info_address);
        ListView districts = info.mDistrictPopupWindow.getContentView().findViewById(R.id.pop_district_list);
        // Clicking the list only records the current dialog for waitDialog; the choice is made by
        // the next line.
        click(districts);
        // Position 2 with id 2 is stored as district "2".
        districts.performItemClick(districts.getAdapter().getView(2, null, districts), 2, 2);
        waitDialog("修改成功");
        assertEquals("2", user.get("district").getAsString());
        assertEquals("南山区", content(info.mPersonInfoAddress));
    }

    @Test
    public void nicknameChecks() throws Exception {
        JsonObject user = loggedIn("13800001009");
        PersonInfoFragment info = profile();
        // Removing the in-memory profile checks that saving the nickname does not depend on it.
        app().getGlobalData().remove("person_info"); // a profile not held in memory: the nickname is still sent
        tap(R.id.person_info_nick);
        on(NicknameFragment.class);
        // Eleven characters, one over the ten-character limit.
        type(R.id.person_nick, "一二三四五六七八九十百");
        tap(R.id.header_imagebt);
        waitDialog("昵称最多10个字符哦！");
        type(R.id.person_nick, "小 明");
        tap(R.id.header_imagebt);
        waitDialog("昵称设置中不能出现空格！");
        type(R.id.person_nick, "小明");
        tap(R.id.header_imagebt);
        waitDialog("修改成功");
        on(PersonInfoFragment.class);
        assertEquals("小明", content(info.mPersonInfoNick));
        assertEquals("小明", user.get("nickname").getAsString());
    }

    @Test
    public void identityCardCheck() throws Exception {
        JsonObject user = loggedIn("13800001021");
        PersonInfoFragment info = profile();
        tap(R.id.person_info_identity);
        on(IdentifyFragment.class);
        type(R.id.person_identify, "4403011990");
        tap(R.id.header_imagebt);
        waitDialog("中国公民身份证号码为十八位！");
        // Eighteen characters, but the final Y is not accepted; X is, as the next attempt shows.
        type(R.id.person_identify, "44030119900101123Y");
        tap(R.id.header_imagebt);
        waitDialog("您输入的身份证不合法！");
        type(R.id.person_identify, "44030119900101123X");
        tap(R.id.header_imagebt);
        on(PersonInfoFragment.class);
        assertEquals("44030119900101123X", content(info.mPersonInfoIdentity));
        assertEquals("44030119900101123X", user.get("identityCard").getAsString());
    }

    @Test
    public void settingsClearCacheEmptiesFilesTablesAndSearchHistory() throws Exception {
        loggedIn("13800001017");
        // An image file under the app's cache folder that clearing must delete.
        File cache = new File(SystemService.getZjcsBasePath(app()) + "/zjcs/cache/imgs");
        cache.mkdirs();
        new FileOutputStream(new File(cache, "old.png")).close();
        Gson gson = new Gson();
        // One row each in the places table and the tickets table, which clearing must empty.
        new WhereDao(app()).batchAdd(Collections.singletonList(gson.fromJson(
                "{\"id\":1,\"title\":\"周末\",\"address\":{\"id\":2,\"name\":\"公园\"}}", WhereModel.class)));
        new TicketDao(app()).batchAdd(Collections.singletonList(gson.fromJson("{\"id\":3,\"name\":\"电影票\"}", TicketDetailModel.class)));
        // commit writes synchronously, so the search history is on disk before settings open.
        app().getSharedPreferences("zjcs_search", Context.MODE_PRIVATE).edit()
                .putString("zjcs_search0", "咖啡").putInt("zjcs_search_count", 1).commit();
        settings();
        tapLater(R.id.person_setting_clear);
        waitDialog("是否清除所有缓存");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.common_confirm_ensure));
        waitDialog("清除成功");
        assertFalse(new File(cache, "old.png").exists());
        assertTrue(new WhereDao(app()).queryAll(WhereModel.class).isEmpty());
        assertTrue(new TicketDao(app()).queryAll(TicketDetailModel.class).isEmpty());
        assertTrue(app().getSharedPreferences("zjcs_search", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void settingsPushSwitchShareAndLogout() throws Exception {
        loggedIn("13800001016");
        SettingFragment settings = settings();
        // The switch turns push off at once, so no wait is needed.
        click(view(R.id.setting_switch));
        assertTrue(JPushInterface.isPushStopped(app()));
        tapLater(R.id.person_setting_share);
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        // The third item of the share dialog shares through the Weibo platform checked next.
        share.getListView().performItemClick(null, 2, 2);
        waitFor("the share", () -> ShareSDK.getPlatform(SinaWeibo.NAME).getLastShareParams() != null);
        // The shared text ends with the app's download link as the settings screen builds it.
        assertTrue(ShareSDK.getPlatform(SinaWeibo.NAME).getLastShareParams().getText().endsWith(settings.getDownShareUrl()));
        tapLater(R.id.person_setting_logout);
        on(MainFragment.class);
        // Logout clears the stored token and returns to the home tab.
        assertEquals("", storedToken());
        tab(4);
        on(PersonCenterFragment.class);
        assertEquals(View.VISIBLE, view(R.id.person_center_unlogin).getVisibility());
    }

    @Test
    public void feedbackChecksLengthAndIsKept() throws Exception {
        loggedIn("13800001018");
        settings();
        tapLater(R.id.person_setting_feedback);
        on(FeedBackFragment.class);
        // Builds 201 copies of one character, one over the 200-character limit.
        type(R.id.feedback_et_content, new String(new char[201]).replace('\0', '好'));
        tap(R.id.header_imagebt);
        waitDialog("最多输入200个字符哦！");
        type(R.id.feedback_et_content, "希望多些周末活动");
        tap(R.id.header_imagebt);
        waitDialog("谢谢您的反馈!");
        on(SettingFragment.class);
        // The server logs feedback as JSON, where contact is the user's mobile and content is the
        // typed text.
        assertTrue(logged(l -> l.startsWith("feedback ") && l.contains("\"contact\":\"13800001018\"")
                && l.contains("\"content\":\"希望多些周末活动\"")) != null);
    }

    @Test
    public void aboutAndServiceTerms() {
        // No login is needed; the about and terms screens are reachable when logged out.
        centre();
        tap(R.id.person_center_setting);
        on(SettingFragment.class);
        tapLater(R.id.person_setting_about);
        on(AppAboutFragment.class);
        // The version line must have the form app name, v, some version, then 版本.
        assertTrue(text(R.id.about_version).matches("润生活 v.+版本"));
        tap(R.id.about_agreement);
        on(ServiceTermsFragment.class);
        assertEquals("用户服务条款", text(R.id.header_title));
        assertTrue(text(R.id.agreement_tent).contains("润生活用户服务条款"));
    }

    private static NourishingLifeApplication app() {
        return NourishingLifeApplication.getInstance();
    }

    private static PersonInfoFragment profile() {
        centre();
        tap(R.id.person_imageview_zoom);
        return on(PersonInfoFragment.class);
    }

    /**
     * Settings are reached from the centre; tap is enough here, while later taps inside settings
     * use tapLater.
     */
    private static SettingFragment settings() {
        centre();
        tap(R.id.person_center_setting);
        return on(SettingFragment.class);
    }

    private static String content(PersonInfoView row) {
        // In a PersonInfoView row the second child shows the value, and the first child is not
        // read here.
        return ((TextView) row.getChildAt(1)).getText().toString();
    }
}
