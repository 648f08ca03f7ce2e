/*
 * Sets up analytics, push, the image loader, a background service and several broadcast receivers
 * when the process starts, and holds process-wide state that other code reaches through the static
 * getInstance(). onCreate calls init() before it assigns application, so getInstance() returns
 * null until init() has returned. init() asks the AMap proxy for network-only location updates,
 * and onLocationChanged(AMapLocation) stores each good fix in lat and lng. Login state is kept in
 * globalData under "login_token", "person_info" and "phone_num". initLogin() fills those keys from
 * shared preferences and the first stored PersonInfoModel, and logout() clears them along with the
 * stored token and records.
 */
package com.zallaro.nourishinglife;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.activity.fragment.BaseFragment;
import com.zallaro.nourishinglife.common.constant.Constants;
import com.zallaro.nourishinglife.common.factory.RunLifeFactory;
import com.zallaro.nourishinglife.common.receiver.ApkDownloadedBroadcastReceiver;
import com.zallaro.nourishinglife.common.receiver.KeyWatcherReceiver;
import com.zallaro.nourishinglife.common.receiver.NetWorkStateReceiver;
import com.zallaro.nourishinglife.common.receiver.ScreenReceiver;
import com.zallaro.nourishinglife.common.service.NourishingLifeService;
import com.zallaro.nourishinglife.common.util.SharePreferenceUtil;
import com.zallaro.nourishinglife.personal.dao.PersonInfoDao;
import com.zallaro.nourishinglife.personal.model.PersonInfoModel;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NourishingLifeApplication extends Application implements AMapLocationListener {


    /**
     * Set by init() and released by stopLocation(), which leaves it null.
     */
    private LocationManagerProxy mLocationManagerProxy;
    public static final int TEST_ENV= 0;
    public static final int DEV_ENV = 1;
    public static final int NORMAL_ENV = 2;
    public static final int PREPARED_ENV = 3;
    public static final int PREPARED_DOMAIN_ENV = 4;
    /**
     * Starts at 0, which is TEST_ENV, until onCreate's debug branch sets it to NORMAL_ENV.
     */
    public static int envState;
    public static boolean isTest = true;

	/**
	 * 6 * 1024 * 1024 = 6,291,456 bytes.
	 */
	public static final int CWJ_HEAP_SIZE = 6 * 1024 * 1024 ;
    /**
     * Shared key-value store for login data, keyed by "login_token", "person_info" and "phone_num"
     * in the code below.
     */
    private Map<String, Object> globalData = new HashMap<String, Object>();

    public ArrayList<String> list;
    
    private boolean isHaveUpdate = false;
    private boolean isHaveMessage = false;
    
    /**
     * -1 marks "no fix yet"; both keep that value until the first successful AMap callback or a
     * setter call.
     */
    private double lng = -1;
    private double lat = -1;

    /**
     * Assigned in onCreate after init() has run.
     */
    public static NourishingLifeApplication application;
    public static NourishingLifeApplication getInstance(){
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
       
        // Detects every VM-level StrictMode violation but only logs it, so a violation never stops
        // the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        builder.detectAll();
        builder.penaltyLog();
        StrictMode.setVmPolicy(builder.build());
        
        //友盟添加页面统计
        MobclickAgent.openActivityDurationTrack(false);
        
        // Runs before application is set, so anything reached from init() cannot use getInstance()
        // yet.
        init();

        // BuildConfig.DEBUG is true, so this branch runs and envState becomes NORMAL_ENV.
        if (BuildConfig.DEBUG) {
            isTest = true;
            envState = NORMAL_ENV;
        }
        application = this;
        JPushInterface.init(this);     		// 初始化 JPush
        // Any notifications left from earlier runs are removed on every launch, right after JPush
        // is initialised.
        JPushInterface.clearAllNotifications(this);
        //日志开关，发布版本需要关闭
        MobclickAgent.setDebugMode(true);
        initImageLoader(this);

        //启动服务
        Intent serviceIntent = new Intent(this, NourishingLifeService.class);
        startService(serviceIntent);
        // 网络状态改变事件
        registerReceiver(new NetWorkStateReceiver(), new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        // 下载Apk完成广播接收器
        IntentFilter filter = new IntentFilter();
        // The same receiver handles both the download-complete system broadcast and the custom
        // "com.http.error.action" broadcast.
        filter.addAction(
                android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction("com.http.error.action");
        registerReceiver(new ApkDownloadedBroadcastReceiver(),
                filter);

        //注册本地广播
        IntentFilter uiIntentFilter = new IntentFilter();
        // Every declared field of Constants.Action is read through reflection and its value added
        // as an action, so a new constant there is picked up with no change here. A field whose
        // value is not a String would throw ClassCastException, which neither catch handles.
        Field[] fields = Constants.Action.class.getDeclaredFields();
        
        for (Field field : fields) {
            if (field == null) {
                continue;
            }
            // Lets private fields be read; for a static field, field.get ignores the argument it
            // is given.
            field.setAccessible(true);
            try {
                uiIntentFilter.addAction((String) field.get(Constants.Action.class));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // BaseFragment.UIRECEIVER receives every action gathered above.
        registerReceiver(BaseFragment.UIRECEIVER, uiIntentFilter);

        // 监听按键事件注册
        KeyWatcherReceiver homeKeyReceiver = new KeyWatcherReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is the system broadcast sent when, among other things, the
        // Home key is pressed.
        registerReceiver(homeKeyReceiver,new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS
        ));

        // 监听锁屏事件注册
        IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenStateFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen off, screen on and unlock (USER_PRESENT) all go to one ScreenReceiver.
        registerReceiver(new ScreenReceiver(), screenStateFilter);


    }

    private void initImageLoader(Context context) {
	    // Images are cached under "zjcs/cache/imgs" inside the app's own cache directory.
	    File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "zjcs/cache/imgs");

	    // Up to three loader threads; memory cache capped at 10 MiB (10,485,760 bytes), evicting
	    // by use frequency. With LIFO order, the most recently requested image loads first, which
	    // suits scrolling lists.
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		    .threadPoolSize(3)
		    .threadPriority(3)
		    .denyCacheImageMultipleSizesInMemory()
		    .memoryCache(new UsingFreqLimitedMemoryCache(10 * 1024 * 1024))
		    .discCacheSize(50 * 1024 * 1024)
		    .discCacheFileNameGenerator(new Md5FileNameGenerator())
		    .tasksProcessingOrder(QueueProcessingType.LIFO)
		    .discCacheFileCount(100)
		    .discCache(new UnlimitedDiscCache(cacheDir))
		    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		    .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
		    .writeDebugLogs()
		    .build();
	    ImageLoader.getInstance().init(config);
	}
    
    /**
     * True when the device model string contains "N7100" anywhere, not only when it equals it.
     */
    public static boolean isNote2(){
    	return Build.MODEL.indexOf("N7100") != -1;
    }

    /**
     * 停止定位
     */
    private void stopLocation(){
        // Removes this listener before destroying the proxy. The field is nulled even when it was
        // already null, so repeated calls do nothing more.
        if(mLocationManagerProxy != null){
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
        mLocationManagerProxy = null;
    }
    
    public Map<String, Object> getGlobalData() {
        return globalData;
    }

    public double getLat() {
        return lat;
    }

    public ArrayList<String> getList() {
        return list;
    }

    public double getLng() {
        return lng;
    }

    public void init() {
        // Called from onCreate. Updates go to this Application, whose AMap onLocationChanged fills
        // lat and lng.
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);

        /*
         * 参数依次为定位provider、时间间隔、距离间隔（米）、定位监听者；
         * setGpsEnable(false) 表示纯网络定位
         */
        mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
        mLocationManagerProxy.setGpsEnable(false);
    }

    public void initLogin(){
        // An empty or missing token is not stored, so a value cleared by logout() never reaches
        // globalData.
        String token = SharePreferenceUtil.getValue(this, String.class, "login_token");
        if(!TextUtils.isEmpty(token)){
            globalData.put("login_token", token);
        }

        // Builds a PersonInfoDao through RunLifeFactory with a (Context) constructor signature and
        // this Application as the argument.
        List<PersonInfoModel> mList = RunLifeFactory.newInstance(PersonInfoDao.class, new Class[]{Context.class},  new Object[]{this}).queryAll();

        if(mList!=null && mList.size()>0){
            //有简介
            PersonInfoModel model = mList.get(0);

            // Only the first stored record is used; the push alias below is that record's id
            // turned into a string.
            if(model!=null){
                globalData.put("person_info", model);
                globalData.put("phone_num", model.getMobile());
            }
            // 设置推送别名
            JPushInterface.setAlias(this, mList.get(0).getId() + "", null);
        }
    }


    public boolean isHaveMessage() {
        return isHaveMessage;
    }

    public boolean isHaveUpdate() {
        return isHaveUpdate;
    }

    /**
     * Undoes initLogin(): drops the three keys, writes an empty token and deletes every stored
     * person record, so a later initLogin() finds nothing to restore.
     */
    public void logout(){
        globalData.remove("login_token");
        globalData.remove("person_info");
        globalData.remove("phone_num");
        SharePreferenceUtil.setValue(this, "login_token","");
        PersonInfoDao mDao = RunLifeFactory.newInstance(PersonInfoDao.class, new Class[]{Context.class},  new Object[]{this});
        mDao.deleteAll();
    }

    /**
     * The plain android Location overload is ignored; results arrive through the AMapLocation
     * overload below.
     */
    @Override
    public void onLocationChanged(Location location) {
        // DO Nothing
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only error code 0 counts as a fix; any other code leaves the previous lat and lng, or -1
        // before the first fix, unchanged.
        if (amapLocation != null
                && amapLocation.getAMapException().getErrorCode() == 0) {
            lat = amapLocation.getLatitude();
            lng = amapLocation.getLongitude();
            Log.i("lat", "" + lat + "--" + lng + "--" + amapLocation.getAddress());
        }

    }

    @Override
    public void onProviderDisabled(String provider) {
        // DO Nothing
    }

    @Override
    public void onProviderEnabled(String provider) {
        // DO Nothing
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // DO Nothing
    }

    public void setHaveMessage(boolean isHaveMessage) {
        this.isHaveMessage = isHaveMessage;
    }

    public void setHaveUpdate(boolean isHaveUpdate) {
        this.isHaveUpdate = isHaveUpdate;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
    
}
