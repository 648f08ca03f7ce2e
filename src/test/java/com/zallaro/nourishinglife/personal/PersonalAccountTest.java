/*
 * Robolectric tests of the account flows: password login, third-party login, registration,
 * password reset and change, and phone binding and rebinding. They run the real fragments against
 * the AppTestBase test server and check both the UI and the server's user records, token map and
 * log. The static helpers at the end act on the fragment on top of the static main activity, which
 * centre() sets, so centre() must run before them; PersonalProfileTest imports them too. click()
 * records the dialog already showing so that waitDialog() only accepts a dialog opened after the
 * tap. SMS codes are read from the server log by mobile and a numeric type, one type per flow.
 */
package com.zallaro.nourishinglife.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zallaro.nourishinglife.AppTestBase;
import com.zallaro.nourishinglife.NourishingLifeApplication;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.MainActivity;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.util.SharePreferenceUtil;
import com.zallaro.nourishinglife.main.fragment.MainFragment;
import com.zallaro.nourishinglife.personal.dao.PersonInfoDao;
import com.zallaro.nourishinglife.personal.fragment.AccountFragment;
import com.zallaro.nourishinglife.personal.fragment.ChangePhoneFragment;
import com.zallaro.nourishinglife.personal.fragment.FindPwdFragment;
import com.zallaro.nourishinglife.personal.fragment.LoginFragment;
import com.zallaro.nourishinglife.personal.fragment.PersonCenterFragment;
import com.zallaro.nourishinglife.personal.fragment.PersonInfoFragment;
import com.zallaro.nourishinglife.personal.fragment.PhoneBindingFragment;
import com.zallaro.nourishinglife.personal.fragment.RegisterFragment;
import com.zallaro.nourishinglife.personal.fragment.SettingFragment;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, registration, passwords, phone binding and third-party accounts. */
public class PersonalAccountTest extends AppTestBase {

    /**
     * Static so the static helpers, including those imported by PersonalProfileTest, can reach it;
     * each call to centre() replaces it.
     */
    static MainActivity main;
    /** The dialog on top before the last tap, so that a dialog the tap opens can be told apart. */
    private static Dialog before;

    @Test
    public void passwordLoginOffersRegistrationForUnknownPhone() {
        // The server user whose id the stored login token must map to after a successful login.
        JsonObject user = SERVER.addUser("13800001001", "secret1");
        centre();
        assertEquals(View.VISIBLE, view(R.id.person_center_unlogin).getVisibility());
        tap(R.id.person_center_login);
        // An unregistered mobile gets a dialog offering registration rather than a password error.
        login("13800001999", "secret1");
        waitDialog("该手机号尚未注册，是否马上注册？");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.common_confirm_ensure));
        on(RegisterFragment.class);
        // Accepting the offer opens registration with the mobile already filled in.
        assertEquals("13800001999", text(R.id.register_et_phone));
        // Going back leads to the login screen, which login() waits for before typing.
        tap(R.id.header_back);

        login("13800001001", "wrong1");
        waitDialog("密码错误，请重新输入");
        login("13800001001", "secret1");
        on(MainFragment.class);
        // SERVER.tokens maps each issued token to a user id, so the token saved on the device must
        // point at this user.
        assertEquals(user.get("id").getAsLong(), (long) SERVER.tokens.get(storedToken()));
        tab(4);
        on(PersonCenterFragment.class);
        assertEquals(View.VISIBLE, view(R.id.person_center_logined).getVisibility());
        assertEquals("用户1001", text(R.id.person_center_username));
    }

    @Test
    public void thirdPartyLoginCreatesOneUserPerAccount() {
        // The bind test's log line ends with its ANDROID_ID, so fixing the ID here gives each
        // third-party platform a stable account across logins.
        Settings.Secure.putString(NourishingLifeApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID, "personal-third-party-login");
        centre();
        tap(R.id.person_center_login);
        long[] ids = new long[4];
        // The fourth login repeats the first platform, to show that it reuses that user instead of
        // creating a new one.
        int[] buttons = {R.id.login_qq, R.id.login_sina, R.id.login_weixin, R.id.login_qq};
        String[] names = {"QQ用户", "微博用户", "微信用户", "QQ用户"};
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                // Each login ends on the home fragment, so the later rounds go back to the login
                // screen from there.
                main.getLastFragmentFromStack().forwardLoginFragment();
            }
            on(LoginFragment.class);
            // The earlier token is captured because home is already on top after the previous
            // round; only a changed token proves the new login finished.
            String token = storedToken();
            tap(buttons[i]);
            waitFor("login " + i, () -> main.getLastFragmentFromStack() instanceof MainFragment && !storedToken().equals(token));
            JsonObject user = SERVER.users.get(SERVER.tokens.get(storedToken()));
            assertTrue(user.get("nickname").getAsString().startsWith(names[i]));
            // Third-party users are created with an empty mobile.
            assertEquals("", user.get("mobile").getAsString());
            ids[i] = user.get("id").getAsLong();
        }
        // Four logins but three distinct ids: the repeat of the first platform maps to the first
        // user, as the next line checks directly.
        assertEquals(3, java.util.Arrays.stream(ids).distinct().count());
        assertEquals(ids[0], ids[3]);
    }

    @Test
    public void registerWithSmsCode() {
        SERVER.addUser("13800001002", "secret1");
        centre();
        tap(R.id.person_center_register);
        on(RegisterFragment.class);
        // Ten digits fail the phone check before any request for a code is made.
        type(R.id.register_et_phone, "1380000100");
        tap(R.id.register_code);
        waitDialog("您的手机号码不正确");
        type(R.id.register_et_phone, "13800001002");
        tap(R.id.register_code);
        waitDialog("该手机号已注册，请直接登录");

        type(R.id.register_et_phone, "13800001003");
        tap(R.id.register_code);
        waitFor("code sent", () -> "验证码已发送到您手机".equals(ShadowToast.getTextOfLatestToast()));
        // The code button turns into a countdown and stops taking taps while it runs.
        assertTrue(text(R.id.register_code).matches("\\d+秒后重新获取"));
        assertFalse(view(R.id.register_code).isClickable());
        // Type 1 is the registration code in the server log.
        String code = smsCode("13800001003", 1);
        type(R.id.register_et_code, wrong(code));
        type(R.id.register_et_pwd, "abc12");
        tap(R.id.register_confirm);
        // The five-character password is rejected before the wrong code is, so the password check
        // runs first.
        waitDialog("密码为6到16个字符！");
        type(R.id.register_et_pwd, "secret3");
        tap(R.id.register_confirm);
        waitDialog("验证码错误或已失效");
        type(R.id.register_et_code, code);
        tap(R.id.register_confirm);
        on(LoginFragment.class);
        assertEquals("13800001003", text(R.id.login_phone));
        // The server's user record stores the new password exactly as typed.
        assertEquals("secret3", SERVER.userByMobile("13800001003").get("password").getAsString());
    }

    @Test
    public void forgotPasswordFromLogin() {
        SERVER.addUser("13800001004", "oldpass");
        centre();
        tap(R.id.person_center_login);
        on(LoginFragment.class);
        type(R.id.login_phone, "13800001998");
        tap(R.id.login_forget_pwd);
        on(FindPwdFragment.class);
        assertEquals("找回密码", text(R.id.header_title));
        assertEquals("13800001998", text(R.id.findpwd_et_phone));
        tap(R.id.findpwd_code);
        waitDialog("该手机号尚未注册");
        type(R.id.findpwd_et_phone, "13800001004");
        tap(R.id.findpwd_code);
        // Type 2 is the password-reset code.
        type(R.id.findpwd_et_code, smsCode("13800001004", 2));
        type(R.id.findpwd_et_pwd, "newpass4");
        tap(R.id.findpwd_confirm);
        on(LoginFragment.class);
        assertEquals("密码已重置，请用新密码登录", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass4", SERVER.userByMobile("13800001004").get("password").getAsString());
    }

    @Test
    public void changePasswordFromProfile() throws Exception {
        JsonObject user = loggedIn("13800001005");
        centre();
        tap(R.id.person_imageview_zoom);
        on(PersonInfoFragment.class);
        tap(R.id.person_info_change);
        on(FindPwdFragment.class);
        // The same FindPwdFragment serves both flows; the title and the locked phone field show
        // the change-password mode.
        assertEquals("修改密码", text(R.id.header_title));
        assertEquals("13800001005", text(R.id.findpwd_et_phone));
        assertFalse(view(R.id.findpwd_et_phone).isEnabled());
        tap(R.id.findpwd_code);
        // Type 6 is the change-password code.
        type(R.id.findpwd_et_code, smsCode("13800001005", 6));
        type(R.id.findpwd_et_pwd, "newpass5");
        tap(R.id.findpwd_confirm);
        on(PersonInfoFragment.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass5", user.get("password").getAsString());
    }

    @Test
    public void bindPhoneFromCentre() throws Exception {
        SERVER.addUser("13800001012", "secret1");
        JsonObject user = loggedIn("13800001011");
        // The server user's mobile is cleared, and the locally stored profile is rewritten to
        // match, so the centre shows the phone as unbound.
        user.addProperty("mobile", "");
        new PersonInfoDao(NourishingLifeApplication.getInstance()).newOrUpdate(
                new Gson().fromJson(SERVER.personInfo(user), PersonInfoModel.class), PersonInfoModel.class);
        // The app's login state is reloaded from the updated stored profile before the centre
        // opens.
        NourishingLifeApplication.getInstance().initLogin();
        centre();
        assertEquals("未绑定", text(R.id.person_center_phone));
        tap(R.id.person_center_phone);
        on(PhoneBindingFragment.class);
        type(R.id.binding_phone, "13800001012");
        tap(R.id.binding_getcode);
        // A number already bound to another user is refused when a code is requested.
        waitDialog("该手机号已被其他账号绑定");
        type(R.id.binding_phone, "13800001010");
        tap(R.id.binding_getcode);
        // Type 3 is the phone-binding code.
        type(R.id.binding_code, smsCode("13800001010", 3));
        type(R.id.binding_pwd, "secret10");
        tap(R.id.binding_confirm);
        on(PersonCenterFragment.class);
        assertEquals("绑定手机号成功", ShadowToast.getTextOfLatestToast());
        // The centre pads the number with whitespace, hence trim.
        assertEquals("13800001010", text(R.id.person_center_phone).trim());
        assertEquals("13800001010", user.get("mobile").getAsString());
        assertEquals("secret10", user.get("password").getAsString());
    }

    @Test
    public void changeBoundPhoneInTwoSteps() throws Exception {
        JsonObject user = loggedIn("13800001013");
        centre();
        tap(R.id.person_imageview_zoom);
        on(PersonInfoFragment.class);
        tap(R.id.person_info_bind);
        on(ChangePhoneFragment.class);
        assertEquals("13800001013", text(R.id.person_change_phone));
        tap(R.id.person_change_obtain);
        // Step one verifies the current number with a type 4 code.
        type(R.id.person_change_verify, smsCode("13800001013", 4));
        // tapLater because the double-tap guard would ignore a confirm pressed within a second of
        // the previous guarded tap.
        tapLater(R.id.person_change_confirm);
        // The same phone field is reused for step two, and its new hint shows that the step has
        // changed.
        waitFor("the new phone step", () -> "请输入您要更换的手机号码".equals(((EditText) view(R.id.person_change_phone)).getHint().toString()));
        type(R.id.person_change_phone, "13800001014");
        tap(R.id.person_change_obtain);
        // Step two verifies the new number with a type 5 code.
        type(R.id.person_change_verify, smsCode("13800001014", 5));
        tapLater(R.id.person_change_confirm);
        PersonInfoFragment info = on(PersonInfoFragment.class);
        // The second child of the bind row holds the number that is shown.
        assertEquals("13800001014", ((TextView) info.mPersonInfoBind.getChildAt(1)).getText().toString());
        assertEquals("13800001014", user.get("mobile").getAsString());
    }

    @Test
    public void bindAndUnbindThirdPartyAccount() throws Exception {
        Settings.Secure.putString(NourishingLifeApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID, "personal-binding");
        JsonObject user = loggedIn("13800001020");
        centre();
        tap(R.id.person_center_setting);
        on(SettingFragment.class);
        tapLater(R.id.person_setting_binding);
        on(AccountFragment.class);
        tapLater(R.id.account_qq);
        waitDialog("绑定成功");
        // The server logs the platform token with the ANDROID_ID set above, and the user it was
        // bound to.
        String bound = "account bound 1:token_QZone_personal-binding to user " + user.get("id");
        // logged returns the matching line or null, so comparing it with bound asserts that the
        // exact line was logged.
        assertEquals(bound, logged(bound::equals));
        tapLater(R.id.header_back);
        on(SettingFragment.class);
        tapLater(R.id.person_setting_binding);
        // The account screen is reopened so that its bound state is loaded again.
        AccountFragment accounts = on(AccountFragment.class);
        // The screen's flag is set asynchronously, so the test waits for it before reading the row
        // labels.
        waitFor("QQ shown bound", () -> accounts.mIsQQBinded);
        // Two-id paths find a view inside the row, here the row's action label.
        assertEquals("解绑", text(R.id.account_qq, R.id.include_info_image));
        assertEquals("QQ用户ding", text(R.id.account_qq, R.id.include_info_content));
        tapLater(R.id.account_qq);
        waitDialog("取消绑定成功");
        assertEquals("绑定", text(R.id.account_qq, R.id.include_info_image));
        assertTrue(logged("account unbound 1:token_QZone_personal-binding"::equals) != null);
    }

    // ---- shared steps (also used by PersonalProfileTest) ----

    /** The app started as the splash screen opens it, on the "me" tab. */
    static PersonCenterFragment centre() {
        main = startMain();
        tab(4);
        return on(PersonCenterFragment.class);
    }

    static void tab(int index) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
    }

    /** Waits for the screen on top and gives it. */
    static <T extends BaseFragment> T on(Class<T> screen) {
        // Matches subclasses too, since isInstance is used rather than a class comparison.
        waitFor(screen.getSimpleName(), () -> screen.isInstance(main.getLastFragmentFromStack()));
        return screen.cast(main.getLastFragmentFromStack());
    }

    /**
     * Each id is searched inside the view found for the previous one, so the same inner id can be
     * told apart across rows; an id that is not found gives null, and the next lookup then throws.
     */
    static View view(int... path) {
        View v = main.getLastFragmentFromStack().getView();
        for (int id : path) {
            v = v.findViewById(id);
        }
        return v;
    }

    static String text(int... path) {
        // The view at the path must be a TextView, which includes EditText and Button.
        return ((TextView) view(path)).getText().toString();
    }

    static void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /**
     * Goes through click() so that the dialog showing before the tap is recorded.
     */
    static void tap(int id) {
        click(view(id));
    }

    static void click(View v) {
        // Must run before performClick, since the click may open a dialog synchronously.
        before = ShadowDialog.getLatestDialog();
        v.performClick();
    }

    /** Taps a control that refuses a second tap within a second of the last one (double-tap guard). */
    static void tapLater(int id) {
        long start = System.currentTimeMillis();
        // Uses wall-clock time, so every tapLater really waits at least 1000 ms.
        waitFor("a second for the double-tap guard", () -> System.currentTimeMillis() - start >= 1000);
        tap(id);
    }

    /** Waits for a dialog opened after the last tap, showing this text. */
    static void waitDialog(String text) {
        // A dialog can show its text in a tip view or in a confirm view, so either one may match.
        waitFor("dialog " + text, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog recorded by the last click is skipped, so a text left over from an
            // earlier dialog cannot satisfy the wait.
            TextView tip = d == null || d == before ? null : d.findViewById(R.id.txt_tip);
            TextView confirm = d == null || d == before ? null : d.findViewById(R.id.common_confirm_content);
            return (tip != null && text.equals(tip.getText().toString()))
                    || (confirm != null && text.equals(confirm.getText().toString()));
        });
    }

    static String storedToken() {
        String token = SharePreferenceUtil.getValue(NourishingLifeApplication.getInstance(), String.class, "login_token");
        // A missing token becomes "", so callers can call equals or isEmpty safely, and after
        // logout the check is for "".
        return token == null ? "" : token;
    }

    /** The last SMS code the server sent to a mobile for a type (read from its log). */
    static String smsCode(String mobile, int type) {
        // The log line is expected to end with " to <mobile> type <n>", and this suffix selects
        // the flow.
        String tail = " to " + mobile + " type " + type;
        // The server may log the code after the tap returns, hence the wait.
        waitFor("sms code" + tail, () -> logged(l -> l.endsWith(tail)) != null);
        // The code is taken as the four characters after the "sms code " prefix, e.g. "sms code
        // 0427 to X type 1" gives "0427".
        return logged(l -> l.endsWith(tail)).substring("sms code ".length(), "sms code ".length() + 4);
    }

    /** The last line of the server's log that matches. */
    static String logged(java.util.function.Predicate<String> match) {
        // Locks on SERVER, presumably the lock the server takes while appending, so the scan sees
        // a consistent list.
        synchronized (SERVER) {
            // Scanning from the end returns the newest matching line.
            for (int i = SERVER.log.size() - 1; i >= 0; i--) {
                if (match.test(SERVER.log.get(i))) {
                    return SERVER.log.get(i);
                }
            }
            return null;
        }
    }

    private static String wrong(String code) {
        // Adds one modulo 10000 and keeps four digits, so the result always differs: "0427" gives
        // "0428" and "9999" gives "0000".
        return String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
    }

    private static void login(String mobile, String password) {
        // Waits for the login screen first, since the previous step may still be moving there.
        on(LoginFragment.class);
        type(R.id.login_phone, mobile);
        type(R.id.login_pwd, password);
        tap(R.id.login_login);
    }
}
