/*
 * Base class for the Robolectric tests. A static block starts one StubServer per JVM and publishes
 * its base URL as the zjcs.host property before any app code runs. After each test, endProcess
 * resets the app's static caches, observers, task maps, database helper and image loader so the
 * next test starts fresh. The helpers are meant to be called from test bodies on the main thread:
 * loggedIn seeds a user and login state, waitFor and startMain pump the main looper, pullUp fakes
 * a pull-up gesture, and pictures fills a fake media store served by MediaImages.
 */
package com.zallaro.nourishinglife;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ListView;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallaro.nourishinglife.activity.MainActivity;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.db.BaseDao;
import com.zallaro.nourishinglife.common.util.CommonUtils;
import com.zallaro.nourishinglife.common.util.SharePreferenceUtil;
import com.zallaro.nourishinglife.common.view.pull.PullToRefreshListView;
import com.zallaro.nourishinglife.personal.dao.PersonInfoDao;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;
import com.zallaro.nourishinglife.service.BaseService;
import com.zallaro.nourishinglife.update.UpdateManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the server stand-in once, points the app at it (zjcs.host) and drives the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Shared by every subclass and never restarted, so data a test adds to it stays visible to
     * later tests unless that test restores it.
     */
    protected static final StubServer SERVER;

    static {
        try {
            SERVER = StubServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Set in the static initializer, so the property exists before any test builds the
        // application or an activity.
        System.setProperty("zjcs.host", SERVER.base());
    }

    /**
     * Each test is a new process of the app: the app's static state (fragment caches, the shared
     * UI receiver's observers, the task pool, the database helper, the image loader) starts anew.
     */
    @After
    public void endProcess() throws Exception {
        // Each of these static members would otherwise carry fragments, views or activities from
        // the previous test into the next one.
        BaseFragment.CACHE_MAP.clear();
        BaseFragment.VIEWS.clear();
        BaseFragment.mFragmentManager = null;
        BaseFragment.mOwnerActivity = null;
        BaseFragment.mUploadPathList.clear();
        BaseFragment.mCurrentCount = 0;
        UpdateManager.isShowMsg = false;
        UpdateManager.check = false;
        clearStatic(CommonUtils.class, "LAST_CLICK_TIMES");
        clearStatic(ShareSDK.class, "platforms");
        ValueAnimator.clearAllAnimations();
        // The observer list is a private field "obs" on the superclass of the receiver's class,
        // reached by reflection. Clearing it keeps fragments from a finished test from receiving
        // broadcasts.
        Field observers = BaseFragment.UIRECEIVER.getClass().getSuperclass().getDeclaredField("obs");
        observers.setAccessible(true);
        ((List<?>) observers.get(BaseFragment.UIRECEIVER)).clear();
        BaseService.MAP_TASKS.clear();
        BaseService.MAP_PROGRESSES.clear();
        // Dropping both database helper references makes the next test open a new one against its
        // own database.
        BaseDao.mDBhelper = null;
        OpenHelperManager.setHelper(null);
        // Destroying the loader lets the next application start initialize it again.
        ImageLoader.getInstance().destroy();
    }

    /**
     * Reads a static Map field by reflection (get(null) works because the field is static) and
     * empties it. It throws if the field is missing or is not a Map.
     */
    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }

    /**
     * A user of the server stand-in who logged in on an earlier run: the token and the profile are
     * stored as the login stores them, and the app restores them as it does at start.
     */
    protected static JsonObject loggedIn(String mobile) throws Exception {
        // Reuses an existing user with this mobile number, otherwise registers one with the
        // password "123456".
        JsonObject user = SERVER.userByMobile(mobile);
        if (user == null) {
            user = SERVER.addUser(mobile, "123456");
        }
        NourishingLifeApplication app = NourishingLifeApplication.getInstance();
        SharePreferenceUtil.setValue(app, "login_token", SERVER.login(user.get("id").getAsLong()));
        PersonInfoDao dao = new PersonInfoDao(app);
        // Deleting first leaves the new profile as the only stored row.
        dao.deleteAll();
        dao.newOrUpdate(new Gson().fromJson(SERVER.personInfo(user), PersonInfoModel.class), PersonInfoModel.class);
        // Must come after the token and profile are stored, because it restores login state from
        // them.
        app.initLogin();
        return user;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 15 000 ms of wall-clock time.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs queued main-thread tasks, including callbacks posted by HTTP threads, before
            // checking the condition. A condition of () -> true therefore just runs the looper
            // once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // A short pause between polls gives the network threads time to deliver.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** MainActivity as the splash screen opens it. */
    protected static MainActivity startMain() {
        return startMain(new Intent());
    }

    protected static MainActivity startMain(Intent intent) {
        // setup runs create, start and resume, and the idle that follows runs tasks those steps
        // posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Scrolls the list to its last row and drags it up, as a finger asks for the next page. */
    protected static void pullUp(PullToRefreshListView pull) {
        ListView lv = pull.getRefreshableView();
        // Selects the last data row: the adapter count minus one, minus the footers. For example,
        // 12 items with 1 footer selects position 10.
        lv.setSelection(lv.getAdapter().getCount() - 1 - lv.getFooterViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Scrolling by a full list height moves the view past the footer rows as well.
        lv.scrollListBy(lv.getHeight()); // past the footers too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The drag starts at 80% of the view's height and moves up by 10% per step. With a height
        // of 1000 it goes 800, 700, … 200 over six moves, then lifts at 200.
        float x = pull.getWidth() / 2f;
        float y = pull.getHeight() * 0.8f;
        float step = -pull.getHeight() * 0.1f;
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, x, y + 6 * step, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pictures on the device's storage (paths under it), as the media store lists them; gives their paths. */
    protected static String[] pictures(String... names) throws IOException {
        byte[] picture;
        // One picture is fetched from the server and written under every requested name.
        try (InputStream in = new URL(SERVER.base() + "/img/photo.png").openStream()) {
            picture = in.readAllBytes();
        }
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // Names are relative to external storage and may contain folders, which mkdirs
            // creates.
            File file = new File(Environment.getExternalStorageDirectory(), names[i]);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), picture);
            paths[i] = file.getPath();
        }
        // The provider reads this static array, so it must be set before the provider is
        // registered.
        MediaImages.paths = paths;
        // Registering under the media store authority makes the app's media queries reach
        // MediaImages.
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
        return paths;
    }

    /** The media store's image table. */
    public static class MediaImages extends ContentProvider {
        static String[] paths = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its URI, projection or selection, returns the two columns _ID
            // and DATA, with ids 1, 2, … in the order of paths.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = 0; i < paths.length; i++) {
                cursor.addRow(new Object[] {i + 1, paths[i]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are ignored: insert returns no URI, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
