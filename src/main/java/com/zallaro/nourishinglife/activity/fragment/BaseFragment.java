/*
 * Serves as the common base for the app's screens: every fragment here shares static state (the
 * owning activity, the fragment manager, a layout-id-to-view cache and a name cache), so whichever
 * MainActivity attached last serves all instances. Most helpers are thin forwards to that owner
 * activity (navigation, tabs, image loading and uploading, keyboard), to the application's
 * in-memory global map, or to SharedPreferences. In the lifecycle, onAttach records the owner,
 * onCreate builds an optional UI handler by reflection and registers with the shared UIRECEIVER,
 * onCreateView inflates getViewId() and adds the loading and load-fail overlays, and onDestroy
 * unregisters. Clicks go through a command object and proxy to that handler. Broadcasts reaching
 * uiReceived switch overlays or show dialogs, but only while the fragment is between onResume and
 * onStop.
 */
package com.zallaro.nourishinglife.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.NourishingLifeApplication;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.activity.BaseActivity;
import com.zallaro.nourishinglife.activity.MainActivity;
import com.zallaro.nourishinglife.activity.fragment.command.UIOnClickCommand;
import com.zallaro.nourishinglife.activity.fragment.command.UIOnItemClickCommand;
import com.zallaro.nourishinglife.activity.fragment.command.UIOnItemLongClickCommand;
import com.zallaro.nourishinglife.activity.fragment.handler.BaseUIHandler;
import com.zallaro.nourishinglife.activity.fragment.handler.UIHandler;
import com.zallaro.nourishinglife.activity.fragment.listener.ImageUploaderListener;
import com.zallaro.nourishinglife.activity.fragment.listener.OnClickListener;
import com.zallaro.nourishinglife.activity.fragment.listener.OnFragmentBackStackChangedListener;
import com.zallaro.nourishinglife.activity.fragment.listener.OnkeyDownListener;
import com.zallaro.nourishinglife.activity.fragment.proxy.UIClickAbleInvokerImpl;
import com.zallaro.nourishinglife.activity.fragment.proxy.UIClickAbleInvokerProxy;
import com.zallaro.nourishinglife.common.db.BaseDao;
import com.zallaro.nourishinglife.common.factory.RunLifeFactory;
import com.zallaro.nourishinglife.common.observer.UIObserver;
import com.zallaro.nourishinglife.common.receiver.UIReceiver;
import com.zallaro.nourishinglife.common.upload.ImageUploader;
import com.zallaro.nourishinglife.common.util.JsonUtil;
import com.zallaro.nourishinglife.common.util.SharePreferenceUtil;
import com.zallaro.nourishinglife.common.view.MenuPopupWindow;
import com.zallaro.nourishinglife.common.view.NetProgressBar;
import com.zallaro.nourishinglife.common.view.PreImageView;
import com.zallaro.nourishinglife.main.model.AdvModel;
import com.zallaro.nourishinglife.model.HeaderModel;
import com.zallaro.nourishinglife.model.NotificationModel;
import com.zallaro.nourishinglife.model.UploadImageModel;
import com.zallaro.nourishinglife.personal.fragment.LoginFragment;
import com.zallaro.nourishinglife.personal.fragment.MessageFragment;
import com.zallaro.nourishinglife.personal.fragment.MyWhereFragment;
import com.zallaro.nourishinglife.personal.fragment.PersonInfoFragment;
import com.zallaro.nourishinglife.personal.fragment.SettingFragment;
import com.zallaro.nourishinglife.personal.model.UploadTokenModel;
import com.zallaro.nourishinglife.service.BaseService;
import com.zallaro.nourishinglife.social.fragment.MyTopicFragment;
import com.zallaro.nourishinglife.social.fragment.TopicDetailsFragment;
import com.zallaro.nourishinglife.social.fragment.TopicSubjectFragment;
import com.zallaro.nourishinglife.social.model.TopicModel;
import com.zallaro.nourishinglife.tickets.fragemnt.TicketsDetailFragment;
import com.zallaro.nourishinglife.tickets.model.TicketDetailModel;
import com.zallaro.nourishinglife.where.fragment.WhereDetailFragment;
import com.zallaro.nourishinglife.where.fragment.WhereRichDetailFragment;
import com.zallaro.nourishinglife.where.fragment.WhereSpecialsFragment;
import com.zallaro.nourishinglife.where.model.WhereDetailModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 父类Fragment
 */
@SuppressLint("UseSparseArrays")
public abstract class BaseFragment extends Fragment implements
		View.OnClickListener, OnkeyDownListener, UIObserver,
		OnFragmentBackStackChangedListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	public static final int PHOTOHRAPH = 1;
	/**
	 * takePhoto passes this value as the request code to startActivityForResult, so any result
	 * handling for the camera must match on it.
	 */
	public static final int PHOTORESOULT = 3;// 结果
	/** 所有View的的缓冲MAP **/
	public final static Map<Integer, View> VIEWS = new HashMap<Integer, View>();
	/** 已缓冲的名称列表 **/
	public final static ArrayList<String> CACHE_MAP = new ArrayList<String>();
	/** 加载图片的配置 **/
	public final static DisplayImageOptions ROUND_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(null).showImageOnFail(R.drawable.icon_default)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new RoundedBitmapDisplayer(140)).build();

	/**
	 * Unlike ROUND_IMAGE_OPTIONS, this set caches in memory as well as on disk and shows the
	 * header drawable while loading. RGB_565 stores two bytes per pixel instead of the four used
	 * by ARGB_8888, halving bitmap memory at the cost of alpha.
	 */
	public final static DisplayImageOptions NORMAL_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.header) // 加载中图片
			.showImageForEmptyUri(null) // Uri找不到时返回图片
			.showImageOnFail(null)// 设置加载失败图片
			.cacheInMemory(true) // 启用内存缓存
			.cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(100)).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY).build();

	/**
	 * onKeyDown writes BACK_TYPE_NORMAL_VALUE under this key in the application's global map just
	 * before leaving a fragment with the back key, so the fragment shown next can read how it was
	 * reached.
	 */
	public static final String BACK_TYPE_KEY = "back.type";
	public static final int BACK_TYPE_NORMAL_VALUE = 1;
	public static final int BACK_TYPE_OTHER_VALUE = 2;

	public static final String LOGON_URL = "http://web-res.app.example/logo.png";

	/**
	 * Starts as the base class name and is replaced in onCreate with the concrete subclass name,
	 * so the value is only distinct per screen once onCreate has run.
	 */
	public String fragmentTag = BaseFragment.class.getName();

	/** 上传的图片路径 **/
	public static ArrayList<String> mUploadPathList = new ArrayList<String>();

	public List<UploadTokenModel> mQiniuTokenList = new ArrayList<UploadTokenModel>();

	public static final String UPDATE_LAST_LABEL = "update.last.label";

	public final static String BACK_FRAGMENT_KEY = "com.back.fragment.key";
	/**
	 * onCreate stores the result of getNeedLoginIds() under this key in
	 * mFragmentUIHandlerArguments, and that bundle is handed to the UI handler's constructor.
	 */
	public final static String NEED_ID_KEY = "need.id.key";
	/** 获取手机屏幕SIZE的宽高 **/
	protected int mScreenWidth;
	/**
	 * Both sizes are filled by getScreenPixel and remain 0 until it runs with an owner activity
	 * set.
	 */
	protected int mScreenHeight;

	/** fragment之间通信跳转的Bundle **/
	public Bundle mFragmentArguments = new Bundle();
	/**
	 * Kept separate from mFragmentArguments; this bundle is given only to the UI handler
	 * constructed in onCreate.
	 */
	protected Bundle mFragmentUIHandlerArguments = new Bundle();

	/** fragment的布局 **/
	protected View mView;
	/** 所有FRAGMENT的管理 **/
	public static FragmentManager mFragmentManager;

	/** Fragment的管理器 **/
	public static FragmentTransaction mFragmentTransaction;

	/** 拥有的ACTIVITY **/
	public static BaseActivity mOwnerActivity;

	/** Item的点击次数 **/
	public static int mCurrentCount = 0;

	/** 返回键的点击次数 **/
	public int mOnClickedCancelCount;

	/**
	 * Nine grid image ids, in order, suitable for fillImageViews; onCreate sets mImgItemDimension
	 * to a third of the screen width to size such a grid.
	 */
	public static final int[] gridImageIds = new int[] { R.id.img_grid_one,
			R.id.img_grid_two, R.id.img_grid_three, R.id.img_grid_four,
			R.id.img_grid_five, R.id.img_grid_six, R.id.img_grid_seven,
			R.id.img_grid_eight, R.id.img_grid_nine, };
	/** UIReceiver **/
	public final static UIReceiver UIRECEIVER = new UIReceiver();

	/**
	 * Set by scannerFile and read by the MusicSannerClient callbacks; each new scan replaces it,
	 * and the callbacks use whichever connection is current at that moment.
	 */
	private MediaScannerConnection mMediaScanConn;

	/**
	 * Created at most once, in onCreate, and only when getUIHandlerClass() returns a class; while
	 * it is null the click, item-click and long-click callbacks do nothing.
	 */
	protected UIHandler mUiHandler;

	protected View mNoDataView;
	/**
	 * Assigned in onCreateView from LayoutInflater.inflate with a root, which returns that root,
	 * so after onCreateView this field refers to the fragment's root view rather than to the
	 * overlay itself.
	 */
	protected View mLoadingView;

	/**
	 * Set the same way as mLoadingView; showLoadFailView installs its retry listener on this view.
	 */
	protected View mLoadFailView;

	public MenuPopupWindow mPopupWindow;

	/**
	 * Changed only through setCursor, which ignores 0, so once a cursor is set it cannot be
	 * cleared back to 0 through the setter.
	 */
	private long mCursor;
	/**
	 * Static cache of the power service and of the last screen state read by isScreenOn; shared by
	 * all fragments.
	 */
	private static boolean mIsScreenOn;
	private static PowerManager mPowerManager;

	// 页码
	private int mPageNo = 1;
	// 每页显示数量，默认20
	private int mPageSize = 20;

	/** index **/
	protected int mIndex;
	protected boolean mIsLastItemVisible;

	/**
	 * Saved in onCreateView and reused by the dialog helpers, so showDialogMoment and
	 * showConfirmDialog need the view to have been created first.
	 */
	protected LayoutInflater mInflater;

	/**
	 * Layout resource to inflate; a value of 0 or less makes loadViews return null, so
	 * onCreateView returns no view and skips initView. The same id is the key this fragment uses
	 * in VIEWS.
	 */
	protected abstract int getViewId();

	/**
	 * Receives the freshly inflated root before the loading and load-fail overlays are appended,
	 * so lookups made here see only the subclass layout.
	 */
	protected abstract void initView(View v);

	/**
	 * A cursor of 0 is ignored, so setCursor(42) followed by setCursor(0) leaves getCursor()
	 * returning 42.
	 */
	public void setCursor(long cursor) {
		if (cursor != 0) {
			this.mCursor = cursor;
		}
	}

	/**
	 * The back bundle is nested inside the fragment arguments under "back_bundle"; forwardWhere
	 * reads push payloads from it, and the result is null when nothing was stored.
	 */
	public Bundle getBackBundle() {
		return mFragmentArguments.getBundle("back_bundle");
	}

	public void removeBackBundle() {
		mFragmentArguments.remove("back_bundle");
	}

	public long getCursor() {
		return mCursor;
	}

	/**
	 * 返回拥有的ACTIVITY
	 * 
	 * @return ACTIVITY
	 */
	public static BaseActivity getOwnerActivity() {
		// Static, so every fragment sees the MainActivity most recently passed to onAttach, or
		// null before any attach.
		return mOwnerActivity;
	}

	/**
	 * 获取主Tab
	 */
	public static FragmentTabHost getTabHost() {
		return BaseActivity.getTabHost();
	}

	/**
	 * 屏幕是否亮着
	 */
	public static boolean isScreenOn() {
		// The power service is looked up lazily from the owner activity the first time and then
		// kept in the static field; the screen state itself is re-read on every call.
		if (mPowerManager == null && mOwnerActivity != null) {
			mPowerManager = (PowerManager) mOwnerActivity
					.getSystemService(Context.POWER_SERVICE);
		}
		mIsScreenOn = mPowerManager.isScreenOn();
		return mIsScreenOn;
	}

	/**
	 * 设置主Tab选中的Fragment
	 * 
	 * @param tabIndex
	 *            Tab Index
	 */
	public void setMainTab(int tabIndex) {
		// Without an owner activity both setMainTab overloads do nothing.
		if (mOwnerActivity != null) {
			mOwnerActivity.setMainTab(tabIndex);
		}
	}

	/**
	 * 设置主Tab选中的Fragment(默认第一个)
	 */
	public void setMainTab() {
		if (mOwnerActivity != null) {
			mOwnerActivity.setMainTab();
		}
	}

	/**
	 * 隐藏TabHost
	 */
	public void hiddenTabHost() {
		BaseActivity.hiddenTabHost();
	}

	/**
	 * 是否显示TabHost
	 */
	public boolean isShowingTabHost() {
		return BaseActivity.isShowingTabHost();
	}

	/**
	 * 显示TabHost
	 */
	public void showTabHost() {
		BaseActivity.showTabHost();
	}

	/**
	 * 初始化LOGIN
	 */
	public void initLogin() {
		// Login state is held by the application object; this and logout only forward to it.
		NourishingLifeApplication.getInstance().initLogin();
	}

	/**
	 * 获取登录token
	 */
	public String getToken() {
		// Reads the same "login_token" entry as isLogin; the cast requires the stored value to be
		// a String or absent, and absence yields null.
		return (String) get("login_token");
	}

	/**
	 * get全局数据
	 */
	public Map<String, Object> getGlobalData() {
		return NourishingLifeApplication.getInstance().getGlobalData();
	}

	/**
	 * The base address is chosen from the application's environment state; any environment not
	 * listed, including DEV_ENV (which getTopicShareUrl does handle), yields an empty string.
	 */
	public String getDownShareUrl() {
		String url = "";
		if (NourishingLifeApplication.envState == NourishingLifeApplication.TEST_ENV) {
			url = "http://192.168.1.201:19080/adv/down";
		} else if (NourishingLifeApplication.envState == NourishingLifeApplication.NORMAL_ENV) {
			url = "http://m.app.example/down";
		} else if (NourishingLifeApplication.envState == NourishingLifeApplication.PREPARED_ENV
				|| NourishingLifeApplication.envState == NourishingLifeApplication.PREPARED_DOMAIN_ENV) {
			url = "http://192.168.1.242:18180/m/down";
		}
		return url;
	}

	/**
	 * A null model yields an empty string; otherwise the model id is appended to the environment's
	 * activity path.
	 */
	public String getWhereShareUrl(WhereDetailModel model) {
		String url = "";
		if (model != null) {
			if (NourishingLifeApplication.envState == NourishingLifeApplication.TEST_ENV) {
				url = "http://192.168.1.201:19080/adv/activity/"
						+ model.getId();
			} else if (NourishingLifeApplication.envState == NourishingLifeApplication.NORMAL_ENV) {
				url = "http://m.app.example/activity/" + model.getId();
			} else if (NourishingLifeApplication.envState == NourishingLifeApplication.PREPARED_ENV
					|| NourishingLifeApplication.envState == NourishingLifeApplication.PREPARED_DOMAIN_ENV) {
				url = "http://192.168.1.242:18180/m/activity/" + model.getId();
			}
		}
		return url;
	}

	/**
	 * Unlike the where and topic variants there is no null check, so model must be non-null
	 * whenever envState matches one of the three branches.
	 */
	public String getTicketShareUrl(TicketDetailModel model) {
		String url = "";
		if (NourishingLifeApplication.envState == NourishingLifeApplication.TEST_ENV) {
			url = "http://192.168.1.201:19080/adv/share/winner/"
					+ model.getId();
		} else if (NourishingLifeApplication.envState == NourishingLifeApplication.NORMAL_ENV) {
			url = "http://m.app.example/share/winner/" + model.getId();
		} else if (NourishingLifeApplication.envState == NourishingLifeApplication.PREPARED_ENV
				|| NourishingLifeApplication.envState == NourishingLifeApplication.PREPARED_DOMAIN_ENV) {
			url = "http://192.168.1.242:18180/m/share/winner/" + model.getId();
		}
		return url;
	}

	/**
	 * Same pattern as getWhereShareUrl, with an extra DEV_ENV branch; a null model or an unlisted
	 * environment gives an empty string.
	 */
	public String getTopicShareUrl(TopicModel model) {
		String url = "";
		if (model != null) {
			if (NourishingLifeApplication.envState == NourishingLifeApplication.TEST_ENV) {
				url = "http://192.168.1.201:19080/adv/topic/" + model.getId();
			} else if (NourishingLifeApplication.envState == NourishingLifeApplication.NORMAL_ENV) {
				url = "http://m.app.example/topic/" + model.getId();
			} else if (NourishingLifeApplication.envState == NourishingLifeApplication.DEV_ENV) {
				url = "http://192.168.1.211:19080/adv/topic/" + model.getId();
			} else if (NourishingLifeApplication.envState == NourishingLifeApplication.PREPARED_ENV
					|| NourishingLifeApplication.envState == NourishingLifeApplication.PREPARED_DOMAIN_ENV) {
				url = "http://192.168.1.242:18180/m/topic/" + model.getId();
			}
		}
		return url;
	}

	/**
	 * get全局数据
	 */
	public <T> T getValue(Class<T> clazz, String name) {
		// Values read here and written by setValue persist in SharedPreferences through the owner
		// activity, whereas get, put and delete work on the application's in-memory global map.
		return SharePreferenceUtil.getValue(mOwnerActivity, clazz, name);
	}

	/**
	 * get 获取多个值
	 */
	public List<Object> getValues(String[] names) {
		return SharePreferenceUtil.getValues(mOwnerActivity, names);
	}

	/**
	 * get全局数据
	 */
	public Object get(String key) {
		// Returns null when the key has never been put or has been deleted.
		return NourishingLifeApplication.getInstance().getGlobalData()
				.get(key);
	}

	/**
	 * get IMAGELOADER
	 */
	public ImageLoader getImageLoader() {
		// Null until a MainActivity has been attached; getImageUploader follows the same rule, so
		// callers must check the result.
		if (mOwnerActivity != null) {
			return mOwnerActivity.getImageLoader();
		}
		return null;
	}

	/**
	 * get ImageUploader
	 */
	public ImageUploader getImageUploader() {
		if (mOwnerActivity != null) {
			return mOwnerActivity.getImageUploader();
		}
		return null;
	}

	/**
	 * logout user
	 */
	public void logout() {
		NourishingLifeApplication.getInstance().logout();
	}

	/**
	 * set值
	 */
	public void setValue(String name, Object object) {
		// setValue and setValues use the owner activity as context, so they require an attached
		// MainActivity.
		SharePreferenceUtil.setValue(mOwnerActivity, name, object);
	}

	/**
	 * set set多个值
	 */
	public void setValues(String[] names, Object[] values) {
		SharePreferenceUtil.setValues(mOwnerActivity, names, values);
	}

	/**
	 * put全局数据
	 */
	public void put(String key, Object value) {
		// The global map is shared by every fragment, so a value put here is visible everywhere
		// until delete removes it.
		NourishingLifeApplication.getInstance().getGlobalData()
				.put(key, value);
	}

	/**
	 * 删除IN NourishingLifeApplication的值
	 */
	public void delete(String key) {
		NourishingLifeApplication.getInstance().getGlobalData()
				.remove(key);
	}

	/**
	 * 创建实例
	 */
	public <T> T newInstance(Class<T> t) {
		// Instances are created through RunLifeFactory; this overload uses the class's no-argument
		// form.
		return RunLifeFactory.newInstance(t);
	}

	/**
	 * 创建实例
	 */
	public <T> T newInstance(Class<T> t, Class<?>[] parameterTypes,
			Object[] values) {
		// Returns null without calling the factory when the class or either array is null or the
		// arrays differ in length, e.g. two parameter types with three values.
		if (t != null && parameterTypes != null && values != null
				&& parameterTypes.length == values.length) {
			return RunLifeFactory.newInstance(t, parameterTypes, values);
		}
		return null;
	}

	/**
	 * 创建实例FRAGMENT
	 */
	public <T> T newInstanceFragment(Class<T> t) {
		// A null class yields null instead of reaching the factory.
		return t == null ? null : RunLifeFactory
				.newInstanceFragment(t);
	}

	/**
	 * 创建实例SERVICE
	 */
	public <T> T newInstanceService(Class<T> t) {
		// Goes through the same factory call as newInstance(Class), with only a null guard added.
		return t == null ? null : RunLifeFactory.newInstance(t);
	}

	/**
	 * 创建实例SERVICE
	 */
	public <T> T newInstanceService(Class<T> t, Context c,
			BaseFragment callback) {
		// All three arguments must be non-null, otherwise null is returned and the factory is not
		// called.
		return (t == null || c == null || callback == null) ? null
				: RunLifeFactory.newInstanceService(t, c,
						callback);
	}

	/**
	 * 删除全部数据
	 */
	public <T> void deleteAll(Class<? extends BaseDao<T>> daoClass,
			Class<T> clazz) {
		// The DAO is built through its single Context constructor with the owner activity; a
		// SQLException is printed and swallowed, so the caller gets no failure signal.
		try {
			newInstance(daoClass, new Class<?>[] { Context.class },
					new Object[] { mOwnerActivity }).deleteAll(clazz);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新增或更新数据
	 */
	public <T> void newOrUpdate(Class<? extends BaseDao<T>> daoClass,
			T object, Class<T> clazz) {
		// Same construction as deleteAll; failures are printed only.
		try {
			newInstance(daoClass, new Class<?>[] { Context.class },
					new Object[] { mOwnerActivity }).newOrUpdate(object, clazz);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新增或更新数据(列表)
	 */
	public <T> void newOrUpdate(Class<? extends BaseDao<T>> daoClass,
			List<T> objects, Class<T> clazz) {
		// List form of newOrUpdate; failures are printed only.
		try {
			newInstance(daoClass, new Class<?>[] { Context.class },
					new Object[] { mOwnerActivity }).newOrUpdate(objects, clazz);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询全部数据
	 */
	public <T> List<T> queryAll(Class<? extends BaseDao<T>> daoClass,
			Class<T> clazz) throws SQLException {
		// Although the signature declares SQLException, the exception is caught here and null is
		// returned instead, so callers must treat null separately from an empty list.
		List<T> list;
		try {
			list = newInstance(daoClass, new Class<?>[] { Context.class },
					new Object[] { mOwnerActivity }).queryAll(clazz);
		} catch (SQLException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 复制内容到剪切板
	 */
	public void copy(String content) {
		// content must be non-null because it is trimmed before being stored; a short toast
		// confirms the copy.
		ClipboardManager cmb = (ClipboardManager) mOwnerActivity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
		tipShort("复制成功");
	}

	/**
	 * 从剪贴板获取内容
	 */
	public static String paste(Context c) {
		ClipboardManager cmb = (ClipboardManager) c
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// An empty clipboard makes getText return null, and an empty string is returned then.
		CharSequence text = cmb.getText();
		return text == null ? "" : text.toString().trim();
	}

	/**
	 * 返回LastFragemnt(With Bundle)
	 */
	public void backFragment(Bundle bundle) {
		// Every backFragment overload silently does nothing until a MainActivity has been
		// attached.
		if (mOwnerActivity != null) {
			mOwnerActivity.backFragment(bundle);
		}
	}

	/**
	 * 返回LastFragemnt
	 */
	public void backFragment() {
		if (mOwnerActivity != null) {
			mOwnerActivity.backFragment();
		}
	}

	/**
	 * 返回LastFragemnt(Index)
	 */
	public void backFragment(int index) {
		if (mOwnerActivity != null) {
			mOwnerActivity.backFragment(index);
		}
	}

	/**
	 * 返回Fragment(Class)
	 */
	public void backFragment(Class<?> c) {
		if (mOwnerActivity != null) {
			mOwnerActivity.backFragment(c);
		}
	}

	/**
	 * 返回Fragment(Class,Bundle)
	 */
	public void backFragment(Class<?> c, Bundle bundle) {
		if (mOwnerActivity != null) {
			mOwnerActivity.backFragment(c, bundle);
		}
	}

	/**
	 * 返回获取FRAGMENT
	 */
	public BaseFragment getFragmentFromStack(
			Class<? extends BaseFragment> clazz) {
		// Lookup is done by the owner activity; null is returned without one.
		if (mOwnerActivity != null) {
			BaseFragment fragment = mOwnerActivity
					.getFragmentFromStack(clazz);
			return fragment;
		} else {
			return null;
		}
	}

	/**
	 * 返回上一个FRAGMENT
	 */
	public BaseFragment getLastFragmentFromStack() {
		if (mOwnerActivity != null) {
			BaseFragment fragment = mOwnerActivity
					.getLastFragmentFromStack();
			if (fragment != null) {
				return fragment;
			}
		}
		return null;
	}

	/**
	 * 返回MainActivity
	 */
	public void backToMain(Bundle bundle) {
		// setMainTab() runs even without an owner, but it is itself a no-op in that case, so the
		// default tab is selected only when an owner exists.
		if (mOwnerActivity != null) {
			mOwnerActivity.backToMain(bundle);
		}

		setMainTab();
	}

	/**
	 * 返回MainActivity
	 */
	public void backToMain() {
		if (mOwnerActivity != null) {
			mOwnerActivity.backToMain();
		}

		setMainTab();
	}

	/**
	 * 返回MainActivity
	 */
	public void backToMain(int index) {
		if (mOwnerActivity != null) {
			mOwnerActivity.backToMain(index);
		}

		// The same index is passed to both the activity and setMainTab, so the selected tab
		// matches the requested main page; backToMain(Class) below does not change the tab.
		setMainTab(index);
	}

	/**
	 * 返回MainActivity(Class)
	 */
	public void backToMain(Class<?> c) {
		if (mOwnerActivity != null) {
			mOwnerActivity.backToMain(c);
		}
	}

	/**
	 * fragment之间的转换
	 */
	public void forwardFragment(BaseFragment fragment) {
		// Navigation is delegated to the owner activity; without one the request is dropped.
		if (mOwnerActivity != null) {
			mOwnerActivity.forwardFragment(fragment);
		}
	}

	/**
	 * fragment之间的转换
	 */
	public void forwardFragment(BaseFragment fragment, Bundle bundle) {
		if (mOwnerActivity != null) {
			mOwnerActivity.forwardFragment(fragment, bundle);
		}
	}

	/**
	 * 根据推送通知的内容跳转到对应界面
	 */
	public void forwardWhere() {
		// Routes a push notification: the JSON held in the back bundle is parsed into a
		// NotificationModel and dispatched on module, then sub. For example module "weekend" with
		// an empty sub calls backToMain(1), while module "my" with sub "topic" and no token opens
		// a LoginFragment. A sub that matches no branch does nothing.
		Bundle backBundle = getBackBundle();
		if (backBundle == null) {
			return;
		}
		// The notification's custom payload string is read from the back bundle under the push
		// library's extra key; a missing or empty payload ends the routing.
		String extra = backBundle.getString(JPushInterface.EXTRA_EXTRA);
		if (TextUtils.isEmpty(extra)) {
			return;
		}
		NotificationModel model = new JsonUtil<>()
				.parseJson(extra, NotificationModel.class);
		if (model == null) {
			return;
		}
		String module = model.getModule();
		String sub = model.getSub();
		String id = model.getId();
		// A payload without a module falls back to the main screen with the default tab.
		if (TextUtils.isEmpty(module)) {
			backToMain();
			return;
		}
		if (module.equals("home")) {
			backToMain();
		} else if (module.equals("ticket")) {
			if (!TextUtils.isEmpty(sub)) {
				if (sub.equals("detail")) {
					Bundle bundle = new Bundle();
					bundle.putString("ticket_id", id);
					forwardFragment(RunLifeFactory
							.newInstanceFragment(TicketsDetailFragment.class),
							bundle);
				}
			} else {
				// "ticket" with an empty sub opens main tab 0; a non-empty sub other than "detail"
				// leaves the screen unchanged.
				backToMain(0);
			}
		} else if (module.equals("weekend")) {
			if (!TextUtils.isEmpty(sub)) {
				if (sub.equals("detail")) {
					Bundle bundle = new Bundle();
					bundle.putString("where_id", id);
					forwardFragment(RunLifeFactory
							.newInstanceFragment(WhereDetailFragment.class),
							bundle);
				} else if (sub.equals("special")) {
					Bundle bundle = new Bundle();
					bundle.putString("specials_id", id);
					// The "special" page receives two ids: the notification id as specials_id and
					// the model's share id as where_id.
					bundle.putString("where_id", model.getShareId());
					forwardFragment(RunLifeFactory
							.newInstanceFragment(WhereSpecialsFragment.class),
							bundle);
				} else if (sub.equals("richtext")) {
					Bundle bundle = new Bundle();
					bundle.putString("where_id", id);
					forwardFragment(RunLifeFactory
							.newInstanceFragment(WhereRichDetailFragment.class),
							bundle);
				}
			} else {
				backToMain(1);
			}
		} else if (module.equals("circle")) {
			if (!TextUtils.isEmpty(sub)) {
				if (sub.equals("detail")) {
					Bundle bundle = new Bundle();
					TopicModel topicModel = new TopicModel();
					// For circle details the id must parse as a long, since it becomes the topic
					// model's id.
					topicModel.setId(Long.parseLong(id));
					bundle.putSerializable("topic.model", topicModel);
					forwardFragment(RunLifeFactory
							.newInstanceFragment(TopicDetailsFragment.class),
							bundle);
				} else if (sub.equals("special")) {
					AdvModel advModel = new AdvModel();
					// For a circle "special" the notification id is stored as the AdvModel url
					// before opening the subject fragment.
					advModel.setUrl(id);
					Bundle bundle = new Bundle();
					bundle.putSerializable("com.topic.subject", advModel);
					forwardFragment(RunLifeFactory
							.newInstanceFragment(TopicSubjectFragment.class),
							bundle);
				}
			} else {
				backToMain(3);
			}
		} else if (module.equals("my")) {
			if (!TextUtils.isEmpty(sub)) {
				if (sub.equals("profile")) {
					forwardFragment(RunLifeFactory
							.newInstanceFragment(PersonInfoFragment.class));
				} else if (sub.equals("topic")) {
					// Each login-gated entry sends the user to a new LoginFragment when the token
					// is empty; the requested destination is not passed along.
					if (TextUtils.isEmpty(getToken())) {
						forwardFragment(new LoginFragment());
					} else {
						Bundle bundle = new Bundle();
						// "MyTopicItem" 0 is sent for sub "topic" and for "message", while the
						// post, reply and collection entries instead send "my.topic.type" as 0, 1
						// and 2 to the same fragment.
						bundle.putInt("MyTopicItem", 0);
						forwardFragment(RunLifeFactory
								.newInstanceFragment(MyTopicFragment.class),
								bundle);
					}
				} else if (sub.equals("post")) {
					if (TextUtils.isEmpty(getToken())) {
						forwardFragment(new LoginFragment());
					} else {
						Bundle bundle = new Bundle();
						bundle.putInt("my.topic.type", 0);
						forwardFragment(RunLifeFactory
								.newInstanceFragment(MyTopicFragment.class),
								bundle);
					}
				} else if (sub.equals("reply")) {
					if (TextUtils.isEmpty(getToken())) {
						forwardFragment(new LoginFragment());
					} else {
						Bundle bundle = new Bundle();
						bundle.putInt("my.topic.type", 1);
						forwardFragment(RunLifeFactory
								.newInstanceFragment(MyTopicFragment.class),
								bundle);
					}
				} else if (sub.equals("collection")) {
					if (TextUtils.isEmpty(getToken())) {
						forwardFragment(new LoginFragment());
					} else {
						Bundle bundle = new Bundle();
						bundle.putInt("my.topic.type", 2);
						forwardFragment(RunLifeFactory
								.newInstanceFragment(MyTopicFragment.class),
								bundle);
					}
				} else if (sub.equals("weenkend")) {
					// Matching is on this exact string, so the sender's sub value must be spelled
					// the same way.
					if (TextUtils.isEmpty(getToken())) {
						forwardFragment(new LoginFragment());
					} else {
						forwardFragment(RunLifeFactory
								.newInstanceFragment(MyWhereFragment.class));
					}
				} else if (sub.equals("setting")) {
					// Settings and profile open without checking the token, unlike the other "my"
					// entries.
					forwardFragment(RunLifeFactory
							.newInstanceFragment(SettingFragment.class));
				} else if (sub.equals("message")) {
					if (TextUtils.isEmpty(getToken())) {
						forwardFragment(new LoginFragment());
					} else {
						Bundle bundle = new Bundle();
						bundle.putInt("MyTopicItem", 0);
						forwardFragment(RunLifeFactory
								.newInstanceFragment(MessageFragment.class),
								bundle);
					}
				}
			} else {
				// "my" with an empty sub opens main tab 4.
				backToMain(4);
			}
		} else if (module.equals("html")) {
			// Web pages open in a new WebviewFragment with the notification url under "webUrl".
			Bundle bundle = new Bundle();
			bundle.putString("webUrl", model.getUrl());
			forwardFragment(new WebviewFragment(), bundle);
		} else if (module.equals("file")) {
		}
	}

	/**
	 * FRAGMENT附加到FRAGMENT框架
	 */
	public void attach(BaseFragment fragment) {
		// 更新View
		if (mFragmentManager != null) {
			// Commits a new transaction on the static manager; before any MainActivity has been
			// attached the manager is null and nothing happens.
			mFragmentManager.beginTransaction().attach(fragment).commit();
		}
	}

	/**
	 * 获取屏幕的像素
	 */
	public int[] getScreenPixel() {
		// 获取屏幕的宽高
		if (mOwnerActivity != null) {
			// Reads the display size through the owner's window manager; without an owner the last
			// stored values, initially 0, are returned, e.g. {0, 0} on a fresh instance.
			WindowManager wm = mOwnerActivity
					.getWindowManager();
			mScreenWidth = wm.getDefaultDisplay().getWidth();
			mScreenHeight = wm.getDefaultDisplay().getHeight();
		}
		return new int[] { mScreenWidth, mScreenHeight };
	}

	/**
	 * 显示加载网络取回来的图片
	 */
	public void displayNetWorkImage(String imgUrl, ImageView parent,
			DisplayImageOptions options, ImageLoadingListener l) {
		// The image helpers below all forward to the owner activity's ImageLoader and do nothing,
		// or return null, when no owner is attached.
		if (mOwnerActivity != null) {
			mOwnerActivity.getImageLoader().displayImage(imgUrl, parent,
					options, l);
		}
	}

	/**
	 * 显示加载本地的图片
	 */
	public void displayNativeImage(String imgPath, ImageView parent,
			DisplayImageOptions options, ImageLoadingListener l) {
		if (mOwnerActivity != null) {
			mOwnerActivity.getImageLoader().displayImage(
					"file://" + imgPath, parent, options, l);
		}
	}

	/**
	 * 显示加载本地的图片
	 */
	public void displayNativeImage(String imgPath, ImageView parent,
			DisplayImageOptions options) {
		if (mOwnerActivity != null) {
			mOwnerActivity.getImageLoader().displayImage(
					"file://" + imgPath, parent, options);
		}
	}

	/**
	 * 加载本地的图片到内存，需要线程进行加载
	 */
	public void loadImage(String id, ImageSize imageSize) {
		if (mOwnerActivity != null) {
			mOwnerActivity.getImageLoader().loadImage(id, imageSize, null);
		}
	}

	/**
	 * 加载本地的图片到内存，需要线程进行加载
	 */
	public Bitmap loadNativeImage(String imgPath) {
		if (mOwnerActivity != null) {
			// Returns null when no owner activity is attached.
			Bitmap bitmap = mOwnerActivity.getImageLoader().loadImageSync(
					"file://" + imgPath);
			return bitmap;
		} else {
			return null;
		}
	}

	/**
	 * 加载本地的图片到内存，需要线程进行加载(根据控件规定大小)
	 */
	public Bitmap loadNativeImage(String imgPath, ImageSize ims) {
		if (mOwnerActivity != null) {
			// The ImageSize bounds the decoded size; compressImage relies on this with a 400 by
			// 400 target.
			Bitmap bitmap = mOwnerActivity.getImageLoader().loadImageSync(
					"file://" + imgPath, ims);
			return bitmap;
		} else {
			return null;
		}
	}

	/**
	 * 加载网络取回来的图片到内存，需要线程进行加载
	 */
	public void loadNetWorkImage(String id, ImageSize imageSize,
			ImageLoadingListener l) {
		if (mOwnerActivity != null) {
			mOwnerActivity.getImageLoader().loadImage(id, imageSize, l);
		}
	}

	/**
	 * 加载网络取回来的图片到内存，需要线程进行加载
	 */
	public void loadNetWorkImage(String id, DisplayImageOptions options,
			ImageLoadingListener l) {
		if (mOwnerActivity != null) {
			mOwnerActivity.getImageLoader().loadImage(id, options, l);
		}
	}

	/**
	 * 加载网络取回来的图片到内存，需要线程进行加载
	 */
	public void loadNetWorkImage(String id, ImageLoadingListener l) {
		if (mOwnerActivity != null) {
			mOwnerActivity.getImageLoader().loadImage(id, l);
		}
	}

	/**
	 * 上传图片
	 */
	public void uploadImage(UploadImageModel model,
			ImageUploaderListener listener) {
		// A null model or missing owner silently skips the upload, so the listener is not called.
		if (model != null && mOwnerActivity != null) {
			mOwnerActivity.getImageUploader().uploadImage(model, listener);
		}
	}

	/**
	 * 上传多张图片
	 */
	public void uploadImage(List<UploadImageModel> models,
			ImageUploaderListener listener) {
		// A null or empty list is ignored in the same way.
		if (models != null && models.size() > 0 && mOwnerActivity != null) {
			mOwnerActivity.getImageUploader().uploadImage(models, listener);
		}
	}

	/**
	 * 显示弹出窗口(tip).
	 */
	public void tipShort(int text) {
		// The int overloads take a string resource id; all four toast helpers do nothing without
		// an owner activity.
		if (mOwnerActivity != null) {
			Toast.makeText(mOwnerActivity, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示弹出窗口(tip).
	 */
	public void tipShort(CharSequence text) {
		if (mOwnerActivity != null) {
			Toast.makeText(mOwnerActivity, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示弹出窗口(tip).
	 */
	public void tipLong(int text) {
		if (mOwnerActivity != null) {
			Toast.makeText(mOwnerActivity, text, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 显示弹出窗口(tip).
	 */
	public void tipLong(CharSequence text) {
		if (mOwnerActivity != null) {
			Toast.makeText(mOwnerActivity, text, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 转换到登陆FRAGMENT
	 */
	public void forwardLoginFragment() {
		// The login screen is created through the factory and pushed onto the owner activity's
		// stack.
		if (mOwnerActivity != null) {
			mOwnerActivity
					.forwardFragment(newInstanceFragment(LoginFragment.class));
		}
	}

	/**
	 * 转换到登陆FRAGMENT(带跳转)
	 */
	public void forwardLoginFragment(Bundle bundle) {
		if (mOwnerActivity != null) {
			mOwnerActivity.forwardFragment(
					newInstanceFragment(LoginFragment.class), bundle);
		}
	}

	/**
	 * fragment之间的转换(是否需要动画)
	 */
	public void forwardFragment(BaseFragment fragment, boolean isAnimation) {
		if (mOwnerActivity != null) {
			mOwnerActivity.forwardFragment(fragment, isAnimation);
		}
	}

	/**
	 * 得到所有的View的MAP
	 */
	public Map<Integer, View> getViews() {
		// Returns the shared static map itself, so changes through it affect every fragment.
		return VIEWS;
	}

	/**
	 * 根据ViewId获取View
	 */
	public View getViewById(int viewId) {
		// Keys are the layout resource ids that loadViews stores, not ids of individual views.
		return VIEWS.get(viewId);
	}

	@Override
	public View getView() {
		// Returns the root saved by onCreateView rather than the framework's own reference; it is
		// null before onCreateView.
		return mView;
	}

	/**
	 * 清除所以的缓冲
	 */
	public void clearCaches() {
		// CACHE_MAP is static, so this clears the cached names for every fragment.
		if (!CACHE_MAP.isEmpty()) {
			CACHE_MAP.clear();
		}
	}

	/**
	 * 是否缓冲过
	 */
	public boolean isCache(String name) {
		// Works as check-and-mark: the first call with "list" records it and returns false, the
		// next call with "list" returns true. An empty or null name returns false and is not
		// recorded.
		if (TextUtils.isEmpty(name)) {
			return false;
		} else {
			// 如果缓冲存在取出来，没有放到缓冲中去。
			if (!CACHE_MAP.contains(name)) {
				CACHE_MAP.add(name);
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Instance retention keeps this object, and fields such as mView and mUiHandler, across
		// activity recreation, which is why the later null and identity checks are needed.
		fragmentTag = this.getClass().getName();
		this.setRetainInstance(true);
		// The fragment manager is static. It is set here when still missing, and onAttach updates
		// it whenever a fragment is attached to a MainActivity, including a recreated one.
		if (mFragmentManager == null && mOwnerActivity != null) {
			if (mOwnerActivity instanceof MainActivity) {
				mFragmentManager = mOwnerActivity.getSupportFragmentManager();
			}
		}

		// When arguments were supplied, mFragmentArguments becomes that same Bundle object, so
		// later writes such as the photo filename in takePhoto land in the fragment's arguments.
		if (getArguments() != null) {
			mFragmentArguments = getArguments();
		}
		// A third of the screen width in pixels, e.g. 360 for a 1080-pixel-wide screen, or 0 if no
		// owner was attached yet.
		mImgItemDimension = getScreenPixel()[0] / 3;

		// Because the instance is retained, the handler is built only the first time onCreate
		// runs.
		if (mUiHandler == null) {
			if (getUIHandlerClass() != null) {
				// The handler is built reflectively with a constructor of exactly (Context,
				// concrete fragment class, Bundle), so the handler class must declare that
				// signature for the subclass using it.
				mFragmentUIHandlerArguments.putIntArray(BaseFragment.NEED_ID_KEY,
						getNeedLoginIds());

				mUiHandler = newInstance(
						getUIHandlerClass(), new Class<?>[] { Context.class,
								this.getClass(), Bundle.class }, new Object[] {
								mOwnerActivity, this, mFragmentUIHandlerArguments });
			}
		}

		// Registration with the shared receiver lasts until onDestroy unregisters it, so
		// uiReceived may be called whenever a matching broadcast arrives in between.
		UIRECEIVER.addObserver(this);

	}

	/**
	 * Grid cell size set in onCreate from getScreenPixel.
	 */
	public int mImgItemDimension;

	/**
	 * 获取Handler
	 */
	public Class<? extends BaseUIHandler> getUIHandlerClass() {
		// The default returns no handler, which turns off all click routing; subclasses return a
		// class to enable it.
		return null;
	}

	/**
	 * 获取needIds(BaseUIHandler工具类使用，如果BaseFragment子类有的Click需要判断登录需要重写此方法)
	 */
	public int[] getNeedLoginIds() {
		// The default null is passed through NEED_ID_KEY to the handler.
		return null;
	}
	
	public Class<? extends BaseFragment> getLoginBackClass(){
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// The layout is inflated and placed into the shared VIEWS cache before initView receives
		// it.
		mView = loadViews(getViewId(), container, mInflater);
		if (mView != null) {
			initView(mView);
			// 不允许点击其它Fragment
			mView.setClickable(true);

			// 初始化缺省页面
			if (mLoadingView != mView) {
				// The loading and load-fail layouts are attached inside the root view, so the root
				// must be a ViewGroup or this cast fails. They are inflated again whenever the
				// retained instance gets a new root view.
				mLoadingView = mInflater.inflate(R.layout.custom_loading,
						(ViewGroup) mView);
			}
			if (mLoadFailView != mView) {
				// Inflating with a root attaches the overlay and returns that root, so once done
				// this field equals mView and the check skips re-inflation when the same root is
				// reused.
				mLoadFailView = mInflater.inflate(R.layout.custom_loading_fail,
						(ViewGroup) mView);
			}
		}
		return mView;
	}

	/**
	 * 加载界面
	 */
	protected View loadViews(int layoutId, ViewGroup container,
			LayoutInflater inflater) {
		// Layout ids of 0 or below give null; otherwise the view is inflated without a parent and
		// stored in VIEWS, replacing any view cached earlier for the same layout by another
		// instance.
		View rootView = null;
		if (layoutId > 0) {
			rootView = inflater.inflate(layoutId, null);
			VIEWS.put(layoutId, rootView);
		}
		return rootView;
	}

	protected void fillImageViews(View view, int[] ids,
			List<PreImageView> imgViews) {
		// Views are hidden, reset to the header drawable and appended in ids order; ids missing
		// from the view are skipped, so imgViews may end up shorter than ids. Found views must be
		// PreImageView.
		if (view != null) {
			if (imgViews == null || ids == null || ids.length <= 0) {
				return;
			}
			for (int id : ids) {
				PreImageView imgView = (PreImageView) view.findViewById(id);
				if (imgView != null) {
					imgView.setVisibility(View.GONE);
					imgViews.add(imgView);
					imgView.setImageResource(R.drawable.header);
				}
			}
		}
	}

	/**
	 * 重置并隐藏九宫格图片
	 */
	public void hiddenGridImages(List<PreImageView> imgViews) {
		// imgViews must be non-null; each entry is reset to the header drawable and hidden if
		// visible.
		if (!imgViews.isEmpty()) {
			for (ImageView imgView : imgViews) {
				if (imgView != null) {
					imgView.setImageResource(R.drawable.header);
					if (imgView.getVisibility() == View.VISIBLE) {
						imgView.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Paging starts at page 1 with 20 items; the setters accept any value without checks.
	 */
	public void setPageNo(int pageNo) {
		this.mPageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.mPageSize = pageSize;
	}

	// 获取页码
	public int getPageNo() {
		return mPageNo;
	}

	// 获取每页数量
	public int getPageSize() {
		return mPageSize;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The visible hint is set true here and false in onStop, and uiReceived acts only while it
		// is true.
		setUserVisibleHint(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 隐藏输入法
		if (mOwnerActivity != null) {
			// The keyboard is hidden on every pause so it does not stay open over the next screen.
			mOwnerActivity.hideInputMethod();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		setUserVisibleHint(false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (getOwnerActivity() != null) {
			// The first fragment of a navigation keeps its cached root in VIEWS; any other
			// fragment drops its entry when its view is destroyed.
			if (!getOwnerActivity().isFirstNavigation(this)) {
				removeFragmentRootView();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Ends the observer registration made in onCreate.
		UIRECEIVER.unRegisterObserver(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Only a MainActivity updates the static owner and fragment manager; attaching to another
		// activity leaves the previous values in place.
		if (activity instanceof MainActivity) {
			mOwnerActivity = (BaseActivity) activity;
			mFragmentManager = mOwnerActivity.getSupportFragmentManager();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 绑定动画
	 */
	public void bindAlphaAnimation(int Id, View view) {
	}

	/**
	 * Toggles between GONE and VISIBLE; a view that is INVISIBLE is left unchanged.
	 */
	public void layoutTransition(View target, View length) {
		if (target != null) {

			if (target.getVisibility() == View.GONE) {
				target.setVisibility(View.VISIBLE);
			} else if (target.getVisibility() == View.VISIBLE) {
				target.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * CLICK EVENT
	 */
	@Override
	public void onClick(View v) {
		// Every click builds a new command around the handler, wraps it in an invoker together
		// with this fragment, and calls onClick on the object returned by the proxy's bind, which
		// must implement UIHandler.
		if (mUiHandler != null) {
			UIOnClickCommand uiOnItemClickCommand = new UIOnClickCommand(
					mUiHandler);

			UIClickAbleInvokerImpl uiClickAbleInvokerImpl = new UIClickAbleInvokerImpl(
					uiOnItemClickCommand, this);

			UIClickAbleInvokerProxy uiClickAbleInvokerProxy = new UIClickAbleInvokerProxy();

			UIHandler uiHandler = (UIHandler) uiClickAbleInvokerProxy
					.bind(uiClickAbleInvokerImpl);

			uiHandler.onClick(v);
		}
	}

	/**
	 * ITEM CLICK EVENT
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Same command, invoker and proxy chain as onClick, with an item-click command.
		if (mUiHandler != null) {
			UIOnItemClickCommand uiOnItemClickCommand = new UIOnItemClickCommand(
					mUiHandler);

			UIClickAbleInvokerImpl uiClickAbadaleInvokerImpl = new UIClickAbleInvokerImpl(
					uiOnItemClickCommand, this);

			UIClickAbleInvokerProxy uiClickAbleInvokerProxy = new UIClickAbleInvokerProxy();

			UIHandler uiHandler = (UIHandler) uiClickAbleInvokerProxy
					.bind(uiClickAbadaleInvokerImpl);

			uiHandler.onItemClick(parent, view, position, id);
		}
	}

	/**
	 * ITEM LONG CLICK EVENT
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Same chain again with a long-click command.
		if (mUiHandler != null) {
			UIOnItemLongClickCommand uiOnItemClickCommand = new UIOnItemLongClickCommand(
					mUiHandler);

			UIClickAbleInvokerImpl uiClickAbadaleInvokerImpl = new UIClickAbleInvokerImpl(
					uiOnItemClickCommand, this);

			UIClickAbleInvokerProxy uiClickAbleInvokerProxy = new UIClickAbleInvokerProxy();

			UIHandler uiHandler = (UIHandler) uiClickAbleInvokerProxy
					.bind(uiClickAbadaleInvokerImpl);

			uiHandler.onItemLongClick(parent, view, position, id);
		}
		// Returns false whether or not a handler ran, so the long press is reported as not
		// consumed.
		return false;
	}

	@Override
	public void onFragmentForwardStack() {
	}

	@Override
	public void onFragmentBackStack() {

		// Returning to this fragment resets the back-press count, so leaving the main screen needs
		// two presses again.
		mOnClickedCancelCount = 0;

		// 如果是第一个FRAGMENT显示的时候一定要显示TABHOST
		if (mOwnerActivity != null) {
			// The first navigation fragment must always show the tab bar, so it is shown if
			// hidden.
			if (mOwnerActivity.isFirstNavigation(this)) {
				if (!isShowingTabHost()) {
					// 显示TAB
					showTabHost();
				}
			}
		}
		
		// A "webview.back" flag in the global map triggers one forwardWhere; the flag is deleted
		// first so later returns do not route again.
		Boolean webviewBack = (Boolean) get("webview.back");
		if(webviewBack!=null&&webviewBack == true){
			delete("webview.back");
			forwardWhere();
		}

	}

	/**
	 * 返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Only the first back press of a key event counts (repeat count 0). Away from the main
		// screen it goes back with this fragment's arguments and returns false. On the main screen
		// the first press shows a hint and returns false, and the second exits the app and removes
		// the "title" and "content" preferences. mOwnerActivity must be set here.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (keyEvent.getRepeatCount() == 0)) {
			// 获取当前的FRAGMENT
			if (!mOwnerActivity.isBackToMain()) {
				put(BACK_TYPE_KEY, BACK_TYPE_NORMAL_VALUE);
				backFragment(mFragmentArguments);

				// 如果是第一个FRAGMENT显示的时候一定要显示TABHOST
				BaseFragment fragment = mOwnerActivity
						.getLastFragmentFromStack();
				// After going back, the fragment now on top is checked, not this one, so the tab
				// bar reappears on the first screen.
				if (mOwnerActivity.isFirstNavigation(fragment)) {
					if (!isShowingTabHost()) {
						// 显示TAB
						showTabHost();
					}
				}
				return false;
			} else {

				if (mOnClickedCancelCount == 0) {
					mOwnerActivity.tipsLong("再按一次退出程序...");
					mOnClickedCancelCount++;
					return false;
				}

				// 统计时长
				MobclickAgent.onKillProcess(mOwnerActivity);
				// 退出
				mOwnerActivity.exitSystem();

				SharePreferenceUtil.remove(mOwnerActivity,
						"title", "content");
			}
		}
		return true;
	}

	/**
	 * Maps the EXIF orientation of the file to degrees, e.g. ORIENTATION_ROTATE_90 gives 90. Any
	 * other orientation value, or an IOException while reading, gives 0.
	 */
	public int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 */
	public Bitmap rotateBitmap(Bitmap bitmap, int rotateDegree) {
		// Rotates about the bitmap centre and recycles the input, so after a non-zero rotation the
		// caller must use only the returned bitmap. A degree of 0 or a null bitmap returns the
		// argument unchanged.
		Matrix matrix = new Matrix();
		if (rotateDegree != 0 && bitmap != null) {
			matrix.setRotate(rotateDegree, bitmap.getWidth() / 2,
					bitmap.getHeight() / 2);
			Bitmap nbitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (bitmap != null) {
				bitmap.recycle();
			}
			bitmap = nbitmap;
		}
		return bitmap;
	}

	/**
	 * 压缩图片
	 */
	public byte[] compressImage(String path) {
		// Loads the file scaled to a 400 by 400 target, rotates it by its EXIF degree and encodes
		// it as JPEG at quality 100. Any exception, including a failed load, is printed and null
		// is returned.
		byte[] data = null;
		String filePath = path;
		// 原图片
		try {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final ImageSize targetSize = new ImageSize(400, 400);// 目标图片的大小

			Bitmap bitmap = loadNativeImage(filePath, targetSize);// 加载该图片到内存.

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			Matrix m = null;
			int degree = 0;
			if (bitmap != null) {
				m = new Matrix();
				degree = readPictureDegree(filePath);
				m.setRotate(degree, (float) bitmap.getWidth() / 2,
						(float) bitmap.getHeight() / 2);
			}
			Bitmap bm = null;

			if (bitmap != null) {
				bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), m, true);
			}
			if (bm != null) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 100, os);
				data = os.toByteArray();
				// The rotated copy is recycled once its bytes are taken, and a garbage collection
				// is requested.
				if (!bm.isRecycled()) {
					bm.recycle();
					System.gc();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 压缩图片
	 */
	protected byte[] comp(String path) {
		// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the real decode.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, newOpts);

		int w = newOpts.outWidth;
		int h = newOpts.outHeight;

		float ww = 800f;
		float hh = 1280f;

		int be = 1;

		// The sample factor is the truncated ratio along the longer side, e.g. 3264 by 2448: 3264
		// / 800 = 4.08, so 4. A square image, or one within 800 by 1280, keeps 1.
		if (w > h && w > ww) {
			be = (int) (((float) newOpts.outWidth) / ww);
		} else if (w < h && h > hh) {
			be = (int) (((float) newOpts.outHeight) / hh);
		}

		if (be <= 0)
			be = 1;

		newOpts.inSampleSize = be;// 设置采样率
		newOpts.inJustDecodeBounds = false;
		// RGB_565 halves decoded memory compared with ARGB_8888.
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = null;

		bitmap = BitmapFactory.decodeFile(path, newOpts);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		int options = 100;
		// An encoding above 1024 KB at quality 100 is first redone at 60.
		if (baos.toByteArray().length / 1024 > 1024) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		}
		// While the output exceeds 200 KB it is re-encoded at quality 100, then 90, 80 and so on,
		// dropping 10 per pass; the last pass is the one returned.
		while (baos.toByteArray().length / 1024 > 200) {
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		System.gc();
		return baos.toByteArray();
	}

	/**
	 * 计算inSimpleSize的方法
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Each ratio is rounded and the smaller one is used, e.g. 4000 by 3000 for a 1000 by 1000
		// request gives ratios 4 and 3, so 3. An image already within the request gives 1.
		final int height = options.outHeight; // 原图片高
		final int width = options.outWidth; // 原图片宽
		int inSampleSize = 1; // 采样率
		if (height > reqHeight || width > reqWidth) {
			// 计算宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// 选小的那个
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	// 调用相机拍照
	public void takePhoto() {
		// The camera is asked to write the full image to a file named by the current time under a
		// folder on external storage, which is created when missing.
		Intent mIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/zjcs/imgs");
		if (!dir.exists()) {
			dir.mkdirs();
		}

		String fileName = Environment.getExternalStorageDirectory()
				+ "/zjcs/imgs/" + System.currentTimeMillis() + ".jpeg";
		// The chosen path is saved under "filename" in the fragment arguments so the result
		// handler can read it after the camera returns.
		mFragmentArguments.putString("filename", fileName);
		Uri uri = Uri.fromFile(new File(fileName));
		mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(mIntent, PHOTORESOULT);
	}

	/**
	 * 隐藏软键盘
	 */
	public void hiddenSoftInput() {
		// Uses the root view's window token; any exception, e.g. before the view exists, is
		// printed and ignored.
		if (mOwnerActivity != null) {
			try {
				((InputMethodManager) mOwnerActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(mView.getWindowToken(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requests the keyboard for mView with SHOW_FORCED; mOwnerActivity and mView must both be
	 * non-null.
	 */
	public void hiddenSoftInput2() {
		InputMethodManager imm = (InputMethodManager) mOwnerActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.showSoftInput(mView, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 显示软键盘
	 */
	public void showSoftInput() {
		// toggleSoftInput flips the keyboard between shown and hidden; exceptions are swallowed.
		try {
			if (mOwnerActivity != null) {
				InputMethodManager imm = (InputMethodManager) mOwnerActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 是否显示软键盘
	 */
	public boolean isShowSoftInput() {
		// Reports from the window's configured soft input mode, not from what is on screen: any
		// mode other than SOFT_INPUT_STATE_UNSPECIFIED gives false, and a missing owner or an
		// exception gives true.
		boolean isShow = true;
		try {
			if (mOwnerActivity != null) {
				if (mOwnerActivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
					isShow = false;
				}
			}
		} catch (Exception e) {
		}
		return isShow;
	}

	/**
	 * 显示软键盘(带视图焦点)
	 */
	public void showSoftInput(View view) {
		// The view is focused first because the input method is shown for the focused view.
		try {
			if (view != null) {
				if (!view.isFocused()) {
					view.requestFocus();
				}
				if (mOwnerActivity != null) {
					InputMethodManager imm = (InputMethodManager) mOwnerActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 显示动画
	 */
	public void showLoadingAnimation() {

		// The fail and empty overlays are hidden first so only the loading overlay is visible.
		if (isShowLoadFailView()) {
			dismissLoadFailView();
		}

		if (isShowEmptyView()) {
			hiddenEmptyView();
		}

		showViewById(R.id.custom_loading_layout);
	}

	/**
	 * 是否显示加载动画
	 */
	public boolean isShowLoadingAnimation() {
		if (mView == null) {
			return false;
		}
		// The loading layout lives inside the root because onCreateView inflated it into mView.
		View view = mView.findViewById(R.id.custom_loading_layout);
		if (view != null) {
			if (view.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 显示无数据
	 */
	public void showEmptyView() {
		// Does nothing before the view exists or when the layout has no layout_no_data view.
		if (mView == null) {
			return;
		}
		View view = mView.findViewById(R.id.layout_no_data);
		if (view != null) {
			if (view.getVisibility() == View.GONE
					|| view.getVisibility() == View.INVISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	public boolean isShowEmptyView() {
		if (mView == null) {
			return false;
		}
		View view = mView.findViewById(R.id.layout_no_data);
		if (view != null) {
			if (view.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 显示界面控件
	 */
	public void showViewById(int viewId) {
		// Only GONE or INVISIBLE views are changed to VISIBLE; missing views and a missing root
		// are ignored.
		if (mView == null) {
			return;
		}
		View view = mView.findViewById(viewId);
		if (view != null) {
			if (view.getVisibility() == View.GONE
					|| view.getVisibility() == View.INVISIBLE) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 是否显示加载失败控件
	 * 
	 * @return boolean
	 */
	public boolean isShowLoadFailView() {
		if (mView == null) {
			return false;
		}
		View view = mView.findViewById(R.id.custom_loading_fail_layout);
		if (view != null) {
			if (view.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 隐藏界面控件
	 */
	public void hiddenViewById(int viewId) {
		// Only VISIBLE views become GONE; an INVISIBLE view stays as it is.
		if (mView == null) {
			return;
		}
		View view = mView.findViewById(viewId);
		if (view != null) {
			if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示加载控件加载失败
	 */
	public void showLoadFailView() {
		// The retry listener goes on mLoadFailView, which holds the root view that inflate
		// returned in onCreateView; showing the overlay requires onCreateView to have run.
		showViewById(R.id.custom_loading_fail_layout);
		mLoadFailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onRetry();
			}
		});
	}

	/**
	 * 重试
	 */
	public void onRetry() {
		// The base version only swaps the fail overlay for the loading overlay; it starts no
		// request itself.
		dismissLoadFailView();
		showLoadingAnimation();
	}

	/**
	 * 隐藏加载失败控件
	 */
	public void dismissLoadFailView() {
		if (isShowLoadFailView()) {
			hiddenViewById(R.id.custom_loading_fail_layout);
		}
	}

	/**
	 * 隐藏动画
	 */
	public synchronized void dismissLoadingAnimation() {
		// Synchronized on the fragment instance, which serialises calls that hide the loading
		// overlay.
		hiddenViewById(R.id.custom_loading_layout);
	}

	/**
	 * 隐藏无数据
	 */
	public void hiddenEmptyView() {
		if (mView == null) {
			return;
		}
		View view = mView.findViewById(R.id.layout_no_data);
		if (view != null) {
			if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示提示语句2秒
	 */
	public void showDialogMoment(String content) {
		// The dialog is shown before its content is replaced with the inflated tip layout and
		// closes itself after 2000 ms; mInflater and mView must exist. Empty content keeps the
		// layout's own text.
		AlertDialog dialog = new AlertDialog.Builder(mOwnerActivity).create();
		View view = mInflater.inflate(
				R.layout.fragment_tip_dialog, null);
		TextView textTip = (TextView) view.findViewById(R.id.txt_tip);
		if (!TextUtils.isEmpty(content)) {
			textTip.setText(content);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setContentView(view);
		mView.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 2000);
	}

	/**
	 * 显示网络错误
	 */
	public void showNetErrorDialog() {
		// Same two-second pattern with a fixed network-error layout.
		AlertDialog dialog = new AlertDialog.Builder(mOwnerActivity).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setContentView(R.layout.fragment_net_error_dialog);
		mView.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 2000);
	}

	/**
	 * 判断是否已登录
	 */
	public boolean isLogin() {
		// Logged in means a non-empty "login_token" in the global map, the same entry getToken
		// reads.
		String token = (String) NourishingLifeApplication.getInstance().getGlobalData()
				.get("login_token");
		return !TextUtils.isEmpty(token);
	}

	/**
	 * 更新列表的最后刷新的time
	 */
	protected String getCurrentTimeLabel() {
		// Date and time are formatted in abbreviated form for the current moment, using the owner
		// activity's locale settings.
		String timeLabel = "最后更新: "
				+ DateUtils.formatDateTime(mOwnerActivity,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_ABBREV_ALL);
		return timeLabel;
	}

	/**
	 * 显示确认对话框
	 */
	public void showConfirmDialog(String contentStr,
			final OnClickListener clickListener) {
		// An empty button text keeps the layout's default label.
		showConfirmDialog(contentStr, "", clickListener);
	}

	/**
	 * 显示确认对话框
	 */
	public void showConfirmDialog(String contentStr, String ensureStr) {
		// Without a listener the confirm button only dismisses the dialog; outside touches do not
		// close it.
		final AlertDialog dialog = new AlertDialog.Builder(mOwnerActivity)
				.create();
		View view = mInflater.inflate(R.layout.common_confirm_dailog,
				null);
		TextView contentTextView = (TextView) view
				.findViewById(R.id.common_confirm_content);
		contentTextView.setText(contentStr);
		Button ensure = (Button) view.findViewById(R.id.common_confirm_ensure);
		ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		if (!TextUtils.isEmpty(ensureStr)) {
			ensure.setText(ensureStr);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.getWindow().setContentView(view);
	}

	/**
	 * Here the button does not dismiss the dialog; the listener receives the dialog and must close
	 * it itself, and with a null listener the button does nothing.
	 */
	public void showConfirmDialog(String contentStr, String ensureStr,
			final OnClickListener clickListener) {
		final AlertDialog dialog = new AlertDialog.Builder(mOwnerActivity)
				.create();
		View view = mInflater.inflate(R.layout.common_confirm_dailog,
				null);
		TextView contentTextView = (TextView) view
				.findViewById(R.id.common_confirm_content);
		contentTextView.setText(contentStr);
		Button ensure = (Button) view.findViewById(R.id.common_confirm_ensure);
		ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v, dialog);
				}
			}
		});
		if (!TextUtils.isEmpty(ensureStr)) {
			ensure.setText(ensureStr);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.getWindow().setContentView(view);
	}

	/**
	 * Both buttons call the same listener, which can tell them apart by the clicked view; empty
	 * texts keep the layout defaults.
	 */
	public void showConfirmDialog(String contentStr, String ensureStr,
			String cancelStr, final OnClickListener clickListener) {
		final AlertDialog dialog = new AlertDialog.Builder(mOwnerActivity)
				.create();
		View view = mInflater.inflate(R.layout.common_confirm_dailog2,
				null);
		TextView contentTextView = (TextView) view
				.findViewById(R.id.common_confirm_content);
		if (!TextUtils.isEmpty(contentStr)) {
			contentTextView.setText(contentStr);
		}
		Button ensure = (Button) view.findViewById(R.id.common_confirm_ensure);
		ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v, dialog);
				}
			}
		});
		if (!TextUtils.isEmpty(ensureStr)) {
			ensure.setText(ensureStr);
		}
		Button cancel = (Button) view.findViewById(R.id.common_confirm_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v, dialog);
				}
			}
		});
		if (!TextUtils.isEmpty(cancelStr)) {
			cancel.setText(cancelStr);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.getWindow().setContentView(view);
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Uses getActivity() rather than the static owner, so the fragment must be attached when
		// registering or unregistering.
		getActivity().registerReceiver(receiver, filter);
	}

	public void unregisterReceiver(BroadcastReceiver receiver) {
		getActivity().unregisterReceiver(receiver);
	}

	public void registerReceiver(BroadcastReceiver receiver, String actionName) {
		registerReceiver(receiver, new IntentFilter(actionName));
	}

	/**
	 * 移除界面
	 */
	public void removeFragmentRootView() {
		// Removes whatever VIEWS holds for this layout id, even when another instance of the same
		// screen stored it.
		View view = VIEWS.get(getViewId());
		if (view != null) {
			VIEWS.remove(getViewId());
		}
	}

	/**
	 * 移除界面
	 */
	public void removeFragment(BaseFragment fragment) {

		// Removal is done by the owner activity; without one nothing happens.
		if (mOwnerActivity != null) {
			mOwnerActivity.removeFragment(fragment);
		}
	}

	/**
	 * 移除界面
	 */
	public void removeFragment(int index) {

		if (mOwnerActivity != null) {
			mOwnerActivity.removeFragment(index);
		}
	}

	@Override
	public void uiReceived(Context context, Intent intent) throws Exception {
		// Broadcasts are acted on only while the fragment is user-visible, from onResume to
		// onStop; intent extras must be present for the error actions.
		if (getUserVisibleHint()) {
			String action = intent.getAction();
			if (action.equals("com.net.error.action")) {
				// 显示错误网络提示
				if (!mOwnerActivity.isFinishing()) {
					if (intent.getExtras().getBoolean(
							"show.net.error.dialog")) {
						showNetErrorDialog();
					}

					// The fail overlay is shown before the loading overlay is hidden, so the
					// screen is not left without either.
					if (intent.getExtras().getBoolean(
							"show.loading.animation")) {
						// 显示加载失败
						showLoadFailView();
						// 隐藏动画
						dismissLoadingAnimation();
					}
				}
			} else if (action.equals("com.system.busy.action")) {
				// Unlike the net-error branch, this one does not check whether the activity is
				// finishing.
				boolean showSystemBusyErrorDialog = intent.getExtras()
						.getBoolean("show.system.busy.dialog");

				if (intent.getExtras().getBoolean(
						"show.loading.animation")) {
					// 显示加载失败
					showLoadFailView();
					// 隐藏动画
					dismissLoadingAnimation();
				}

				// 显示弹出窗口
				if (showSystemBusyErrorDialog) {
					// The message comes from a HeaderModel stored as a Serializable inside a
					// nested bundle, both under "com.header.model"; a missing bundle or model
					// shows no dialog.
					Bundle bundle = intent
							.getExtras()
							.getBundle("com.header.model");
					if (bundle != null) {
						HeaderModel headerModel = (HeaderModel) bundle
								.getSerializable("com.header.model");
						if (headerModel != null) {
							showConfirmDialog(headerModel.getMsg(), "确定",
									new OnClickListener() {
										@Override
										public void onClick(View view,
												AlertDialog dialog) {
											// The "确定" button just closes the dialog.
											if (dialog.isShowing()) {
												dialog.dismiss();
											}
										}

										@Override
										public void onClick(View view,
												PopupWindow popupWindow) {
										}

									});
						}
					}
				}
			} else if (action.equals("com.user.gag.action")) {
				// Both moderation notices are shown as two-second dialogs.
				showDialogMoment("你已被禁言");
			} else if (action.equals("com.system.sensitive.action")) {
				showDialogMoment("不能输入敏感词汇");
			} else if (action.equals("com.person.not.login")) {
				// A not-logged-in broadcast opens the login screen.
				forwardLoginFragment();
			}
		}
	}

	/** 获取该Fragment的ContextThemeWrapper **/
	public ContextThemeWrapper getContextThemeWrapper() {
		// The default is no theme wrapper; callers must accept null.
		return null;
	}

	/**
	 * 隐藏加载进度
	 */
	public void dismissNetProgress(int apiId, boolean isCancel) {
		// Progress bars are held by BaseService per API id.
		BaseService.dismissNetProgressBar(apiId, isCancel);
	}

	/**
	 * 显示加载进度
	 */
	public void showNetProgress(int apiId) {
		// A bar is shown only when one exists for the id and is not already showing.
		NetProgressBar netProgressBar = BaseService.getNetProgressBar(apiId);
		if (netProgressBar != null && !netProgressBar.isShowing()) {
			netProgressBar.show();
		}
	}

	/**
	 * 响应系统照相机拍照完成事件
	 */
	Camera.PictureCallback picCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The JPEG bytes are decoded, and in portrait orientation the bitmap is rotated 270
			// degrees; decoding errors are printed.
			int orientation = 1;
			try {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					Matrix matrix = new Matrix();
					orientation = 270;
					matrix.reset();
					matrix.postRotate(orientation);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Only existing files are scanned; a new connection is opened, and the client starts the scan
	 * once connected.
	 */
	public void scannerFile(File file) {
		if (file != null && file.exists()) {
			mMediaScanConn = new MediaScannerConnection(this.mOwnerActivity,
					new MusicSannerClient(file.getAbsolutePath(), null));

			mMediaScanConn.connect();
		}
	}

	// 扫描媒体文件
	class MusicSannerClient implements MediaScannerConnection.MediaScannerConnectionClient {

		/**
		 * Path and MIME type for the scan; the no-argument constructor leaves both null.
		 */
		private String path;
		private String mimeType;

		public MusicSannerClient() {

		}

		public MusicSannerClient(String path, String mimeType) {
			this.path = path;
			this.mimeType = mimeType;
		}

		public void onMediaScannerConnected() {
			// The scan can only start after the service connects, which is why it is requested
			// from this callback rather than from scannerFile.
			mMediaScanConn.scanFile(path, mimeType);

		}

		public void onScanCompleted(String path, Uri uri) {

			// Disconnecting after completion releases the connection opened in scannerFile.
			mMediaScanConn.disconnect();
		}

	}
}
