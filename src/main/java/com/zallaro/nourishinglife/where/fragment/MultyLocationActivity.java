/*
 * Shows one target location, taken from the launching intent, as a marker on an AMap map, and lets
 * the user hand that location to an installed map app. onCreate reads the coordinates and labels,
 * then init wires up the map, the geocoder and a progress dialog and starts AppLoadingTask, which
 * asks the package manager for activities that can view geo: URIs. When that task finishes it
 * stores them in mMapApps and calls drawMarkers, and the marker's info window is built by render
 * through the InfoWindowAdapter methods. When mMapApps is not empty, tapping that window fills and
 * shows a panel with one button per app, and each button calls startAmap, startBaidu or startGEO
 * according to the package name. The map view's lifecycle is forwarded from onCreate, onResume,
 * onPause, onSaveInstanceState and onDestroy, and onPause also stops location updates through
 * deactivate.
 */
package com.zallaro.nourishinglife.where.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.umeng.analytics.MobclickAgent;
import com.zallaro.nourishinglife.R;
import com.zallaro.nourishinglife.common.util.AMapUtil;
import com.zallaro.nourishinglife.common.util.TextViewUtil;
import com.zallaro.nourishinglife.common.util.ToastUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上显示目标位置，并可调用已安装的地图App导航
 */
public class MultyLocationActivity extends Activity implements
        LocationSource, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener,
        AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, AMapLocationListener {

    /**
     * Created lazily in activate, then destroyed and set back to null in deactivate, so a null
     * value means no location updates are running.
     */
    private LocationManagerProxy mAMapLocationManager;
    /**
     * Callback the map hands to activate; onLocationChanged forwards fixes to it only while it is
     * non-null.
     */
    private OnLocationChangedListener mListener;
    private AMap mMap;
    private MapView mMapView;
    private GeocodeSearch mGeocoderSearch;
    /**
     * Same coordinates as mLatlng, kept in the services point type that getAddress takes and that
     * drawMarkers converts back for the camera animation.
     */
    private LatLonPoint mLatLonPoint;
    private ProgressDialog mProgDialog;
    /**
     * Target position used by the marker, the camera bounds, the bounce animation and every
     * navigation URI.
     */
    private LatLng mLatlng;
    private String mAddress;
    private String mScenic;
    private ImageView mHeaderBack;
    private TextView mHeaderTitle;
    private LinearLayout mNavLayout;
    private LinearLayout mNavList;
    /**
     * Starts empty and is filled only by AppLoadingTask.onPostExecute; render reads its size to
     * decide whether the info window opens the navigation panel.
     */
    private List<ActivityIntent> mMapApps = new ArrayList<ActivityIntent>();
    /**
     * Layout params taken from the cancel button so the generated app buttons get the same height
     * and top margin.
     */
    private LayoutParams mLinearParams;
    /**
     * Screen width in pixels, read in init and used by render to cap the width of the info window
     * text.
     */
    private int mScreenWidth;
    private Button mCancel;
    private Marker mMarker;

    /**
     * 初始化AMap对象
     */
    private void init() {
        // Fetching the map only when mMap is null keeps setUpMap from running more than once for a
        // map instance.
        if (mMap == null) {
            mMap = mMapView.getMap();
            setUpMap();
        }
        mHeaderTitle.setText(mScenic);
        mHeaderBack.setImageResource(R.drawable.scenic_back);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only hides the panel; the app buttons already added to mNavList stay and
                // are reused the next time the panel opens.
                mNavLayout.setVisibility(View.GONE);
            }
        });
        mHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Stored before any marker exists, because render, reached through drawMarkers, needs it
        // to size the info window.
        mScreenWidth = metrics.widthPixels;
        // The geocoder reports back to onGeocodeSearched and onRegeocodeSearched on this activity.
        mGeocoderSearch = new GeocodeSearch(this);
        mGeocoderSearch.setOnGeocodeSearchListener(this);
        // Created here so showDialog and dismissDialog have a dialog to work on.
        mProgDialog = new ProgressDialog(this);
        // The marker is drawn only when this task completes, so the info window is rendered after
        // mMapApps is known.
        new AppLoadingTask().execute();
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Registering this activity as the location source makes the map call activate and
        // deactivate to start and stop location updates.
        mMap.setLocationSource(this);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
        // 定位模式显示定位
        mMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // Routes info window creation to getInfoWindow and getInfoContents, which both delegate to
        // render.
        mMap.setInfoWindowAdapter(this);
    }

    /**
     * 调用amap地图导航
     */
    private void startAmap(ActivityIntent ai, String goalAddress) {
        Intent intent = new Intent();
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("androidamap://viewMap?")
                .append("sourceApplication=runlife")
                .append("&poiname=").append(goalAddress)
                .append("&lat=").append(mLatlng.latitude)
                .append("&lon=").append(mLatlng.longitude)
                .append("&dev=0");
        Uri data = Uri.parse(stringBuilder.toString());
        intent.setData(data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The explicit component sends the intent to the app the user picked instead of letting
        // the system choose one.
        intent.setComponent(new ComponentName(ai.packageName, ai.activityName));
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    /**
     * 调用百度地图导航
     */
    private void startBaidu(ActivityIntent ai, String goalAddress) {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("intent://map/marker?location=")
                .append(mLatlng.latitude).append(",")
                .append(mLatlng.longitude)
                .append("&coord_type=gcj02")
                .append("&title=").append("目标位置")
                .append("&content=").append(goalAddress).append("&src=runlife#Intent;")
                .append("scheme=bdapp;package=com.baidu.BaiduMap;end");
        try {
            // Intent.getIntent parses that string into an Intent; the component and action set
            // below then replace what the string carried.
            Intent intent = Intent.getIntent(stringBuilder.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(ai.packageName, ai.activityName));
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        } catch (URISyntaxException e) {
            // On a parse error the stack trace is printed and no app is started.
            e.printStackTrace();
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Stored even when updates are already running, so a new listener from the map replaces
        // the old one.
        mListener = listener;
        // Location data is requested only when no proxy exists, which keeps repeated activate
        // calls from registering this listener twice.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            //参数依次为：类型，时间，距离，监听器
            mAMapLocationManager.requestLocationData("lbs", -1, 10, this);
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        // Reset to null so a later activate creates a fresh proxy.
        mAMapLocationManager = null;
    }

    /**
     * 隐藏进度条
     */
    public void dismissDialog() {
        // The null check covers calls made before init has created the dialog.
        if (mProgDialog != null) {
            mProgDialog.dismiss();
        }
    }

    /**
     * 在目标位置添加marker并移动镜头
     */
    public void drawMarkers() {
        // The returned marker is not kept. showInfoWindow opens its window right away, which makes
        // the map call getInfoWindow and so render.
        mMap.addMarker(new MarkerOptions().position(mLatlng)
                .title(mScenic)
                .snippet(mAddress)
                .icon(BitmapDescriptorFactory.defaultMarker(210.0F))
                .perspective(true)
                .draggable(true)).showInfoWindow();
        // Posted through the title view with a delay of 1000 ms so the zoom to level 15 on
        // mLatLonPoint runs on the UI thread after the marker is placed.
        mHeaderTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMap.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(mLatLonPoint), 15));
            }
        }, 1000);

    }

    /**
     * 逆地理编码查询地址，并显示进度框
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        // Shows the address spinner, which onRegeocodeSearched dismisses when the query returns.
        showDialog();
        Log.i("cj", latLonPoint.getLatitude() + "--" + latLonPoint.getLongitude());
        // The result arrives asynchronously in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        mGeocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Inflated with a null parent because the map, not a layout, hosts the returned view.
        View infoContent = getLayoutInflater().inflate(
                R.layout.custom_info_contents, null);
        render(marker, infoContent);
        return infoContent;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Supplies the whole window frame; render fills in the text and adds the click handling.
        View infoWindow = getLayoutInflater().inflate(
                R.layout.custom_info_window, null);

        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * marker点击时跳动一下
     */
    public void jumpPoint(final Marker marker) {
        // The handler on the calling thread drives the animation frames.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mMap.getProjection();
        Point startPoint = proj.toScreenLocation(mLatlng);
        // The start is the target's screen position moved 100 pixels up, converted back to a
        // LatLng so the marker drops onto the target from above.
        startPoint.offset(0, -100);
        final    LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Each frame derives t from the time since start. At 750 ms the raw fraction is
                // 750 / 1500 = 0.5, which the bounce interpolator then reshapes.
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                // Linear blend between start and target: t = 0 places the marker at startLatLng
                // and t = 1 places it at mLatlng.
                double lng = t * mLatlng.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * mLatlng.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                // Reposts about every 16 ms until t reaches 1, so the last frame leaves the marker
                // on the target.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_location);
        mCancel = (Button) findViewById(R.id.cancel);
        mNavLayout = (LinearLayout) findViewById(R.id.navLayout);
        mNavList = (LinearLayout) findViewById(R.id.navList);
        mHeaderBack = (ImageView) findViewById(R.id.header_back);
        mHeaderTitle = (TextView) findViewById(R.id.header_title);
        mMapView = (MapView) findViewById(R.id.map);
        // The map view must receive onCreate with the saved state before init calls getMap.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to latitude 22 and longitude 114. Both fields read the same
            // extras, so they describe one point.
            mLatLonPoint = new LatLonPoint(intent.getDoubleExtra("lat", 22), intent.getDoubleExtra("lng", 114));
            mLatlng = new LatLng(intent.getDoubleExtra("lat", 22), intent.getDoubleExtra("lng", 114));
            // address and scenic are null when absent. scenic becomes the header title and the
            // marker title, and address becomes the snippet.
            mAddress = intent.getStringExtra("address");
            mScenic = intent.getStringExtra("scenic");
        }
        // init needs the views found above and the coordinates read here.
        init();
    }

    /**
     * 必须重写以下方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // clear is skipped if the map was never obtained.
        if(mMap!=null){
            mMap.clear();
        }

    }

    /**
     * 地址解析定位
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        dismissDialog();
        // rCode 0 is treated as success, and only then is the first geocoded address used.
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                // Moves the camera to the first address at zoom 15; any further matches are
                // ignored.
                mMap.animateCamera(CameraUpdateFactory
                        .newLatLngZoom(AMapUtil.convertToLatLng(address
                                .getLatLonPoint()), 15));
            } else {
                ToastUtil.show(this, R.string.no_result);
            }

        } else if (rCode == 27) {
            // Codes 27 and 32 get their own messages; any other code is appended to the generic
            // error text.
            ToastUtil.show(this, R.string.error_network);
        } else if (rCode == 32) {
            ToastUtil.show(this, R.string.error_key);
        } else {
            ToastUtil.show(this, getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Shows the marker title, then how many markers lie in the visible map area.
        ToastUtil.show(MultyLocationActivity.this,
                "你点击了infoWindow窗口" + marker.getTitle());
        ToastUtil.show(MultyLocationActivity.this,
                "当前地图可视区域内Marker数量:" + mMap.getMapScreenMarkers().size());

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Fixes are forwarded only while the map has an active listener.
        if (mListener != null && aLocation != null && aLocation != null) {
            // Only fixes whose error code is 0 reach the listener; the rest are dropped silently,
            // so the location dot moves only on success.
            if (aLocation.getAMapException().getErrorCode() == 0) {
                mListener.onLocationChanged(aLocation);// 显示系统定位小蓝点
            }
        }
    }

    /**
     * 地图加载好时，移动镜头到目标位置
     */
    @Override
    public void onMapLoaded() {
        // Bounds holding one point, with 150 pixels of padding, centre the camera on the target
        // once the map has loaded.
        final LatLngBounds bounds = new LatLngBounds.Builder()
                .include(mLatlng).build();
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
    }

    /**
     * 对marker标注点点击响应事件
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Only the marker stored in mMarker bounces.
        if (marker.equals(mMarker)) {
            if (mMap != null) {
                jumpPoint(marker);
            }
        }
        // Returning false lets the map also run its default click handling.
        return false;
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        // marker被拖动的时候回调此方法
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // marker拖动结束时回调此方法
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        // marker拖动开始时回调此方法
    }

    /**
     * 必须重写以下方法
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page and event timing that onResume started in the analytics library.
        MobclickAgent.onPageEnd("MultyLocationActivity");
        MobclickAgent.onEventEnd(this, "Weekend_Map");
        mMapView.onPause();
        // Stops location updates while the activity is not in the foreground.
        deactivate();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * 逆编码
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        dismissDialog();
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // A successful lookup with a formatted address draws the marker; the address text
                // itself is not used.
                drawMarkers();
            } else {
                ToastUtil.show(this, R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtil.show(this, R.string.error_network);
        } else if (rCode == 32) {
            ToastUtil.show(this, R.string.error_key);
        } else {
            ToastUtil.show(this, getString(R.string.error_other) + rCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPageEnd and onEventEnd calls in onPause, using the same names.
        MobclickAgent.onPageStart("MultyLocationActivity");
        MobclickAgent.onEventBegin(this, "Weekend_Map");
        mMapView.onResume();
    }

    /**
     * 必须重写以下方法
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passes the map view its state so its onCreate can restore it.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * 自定义一个图钉，并且设置图标，当我们点击图钉时，显示设置的信息
     */
    public void render(final Marker marker, View view) {
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        titleUi.setText(TextViewUtil.StringFilter(TextViewUtil.ToDBC(marker.getTitle())));
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
        snippetUi.setText(TextViewUtil.StringFilter(TextViewUtil.ToDBC(marker.getSnippet())));
        // With no map app found, the window gets the plain background and text may take 80% of the
        // screen width, e.g. 864 px on a 1080 px screen. Otherwise text is held to 60% (648 px),
        // and the window gets the navigation background and a click handler.
        if (mMapApps.size() == 0) {
            view.setBackgroundResource(R.drawable.where_location_bg1);
            snippetUi.setMaxWidth((int) (mScreenWidth * 0.80));
            titleUi.setMaxWidth((int) (mScreenWidth * 0.80));
        } else {
            view.setBackgroundResource(R.drawable.where_location_bg);
            titleUi.setMaxWidth((int) (mScreenWidth * 0.60));
            snippetUi.setMaxWidth((int) (mScreenWidth * 0.60));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Buttons are built only while mNavList holds fewer than two children, so
                    // later taps reuse the buttons made on the first tap.
                    if (mNavList.getChildCount() < 2) {
                        mLinearParams = (LayoutParams) mCancel.getLayoutParams();
                        // size is the last index. For three apps it is 2, and the loop runs i = 0,
                        // 1, 2.
                        int size = mMapApps.size() - 1;
                        for (int i = 0; i <= size; ++i) {
                            final ActivityIntent ai = mMapApps.get(i);
                            Button button = new Button(MultyLocationActivity.this);
                            button.setTextColor(Color.parseColor("#292929"));
                            button.setBackgroundColor(getResources().getColor(R.color.common_gray));
                            button.setGravity(Gravity.CENTER);
                            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mLinearParams.height);
                            // Every button except the last gets the cancel button's top margin.
                            // Each one is inserted at index 0, so the last app ends up first in
                            // the list and the top button has no margin above it.
                            if (i != size) {
                                layoutParams.topMargin = mLinearParams.topMargin;
                            }
                            button.setText(ai.applicationName);
                            button.setLayoutParams(layoutParams);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Two package names get their own URI formats, and every other
                                    // app gets a plain geo: URI from startGEO; the marker title is
                                    // passed as the goal name.
                                    if (ai.packageName.equals("com.baidu.BaiduMap")) {
                                        startBaidu(ai, marker.getTitle());
                                    } else if (ai.packageName.equals("com.autonavi.minimap")) {
                                        startAmap(ai, marker.getTitle());
                                    } else {
                                        startGEO(ai, marker.getTitle());
                                    }
                                    // The panel closes once the app has been launched.
                                    mNavLayout.setVisibility(View.GONE);
                                }
                            });
                            mNavList.addView(button, 0);
                        }
                    }
                    // Shown on every tap, whether the buttons were just built or already present.
                    mNavLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 显示进度条对话框
     */
    public void showDialog() {
        // The settings are applied on each call because the same dialog instance is reused.
        mProgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgDialog.setIndeterminate(false);
        mProgDialog.setCancelable(true);
        mProgDialog.setMessage("正在获取地址");
        mProgDialog.show();
    }

    /**
     * 调用系统地图导航
     */
    public void startGEO(ActivityIntent ai, String goal) {
        final StringBuilder stringBuilder = new StringBuilder();
        Intent intent = new Intent();
        // For latitude 22, longitude 114 and goal "A" the URI is geo:22.0,114.0?q=A.
        stringBuilder.append("geo:")
                .append(mLatlng.latitude)
                .append(",")
                .append(mLatlng.longitude)
                .append("?q=")
                .append(goal);
        Uri data = Uri.parse(stringBuilder.toString());
        intent.setData(data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(ai.packageName, ai.activityName));
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }


    /**
     * 异步线程加载地图App信息并完善UI
     */
    private class AppLoadingTask extends AsyncTask<Void, Void, List<ActivityIntent>> {

        @Override
        protected List<ActivityIntent> doInBackground(Void... voids) {
            // geo:0,0 only serves as a probe: any activity that can view a geo: URI is listed,
            // whatever the coordinates.
            Uri uri = Uri.parse("geo:0,0");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            PackageManager packageManager = getPackageManager();
            // Runs on the worker thread, which keeps the package query off the UI thread.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            List<ActivityIntent> ais = new ArrayList<ActivityIntent>();
            for (ResolveInfo resolveInfo : activities) {
                // The label becomes the button text, and the package and activity names later form
                // the explicit ComponentName.
                ActivityIntent ai = new ActivityIntent(resolveInfo.loadLabel(packageManager).toString(),
                        resolveInfo.activityInfo.applicationInfo.packageName,
                        resolveInfo.activityInfo.name);
                ais.add(ai);
            }
            return ais;
        }

        @Override
        protected void onPostExecute(List<ActivityIntent> activityIntents) {
            // A null or empty result leaves mMapApps unchanged, so render shows the window without
            // navigation.
            if (activityIntents != null && activityIntents.size() > 0) {
                mMapApps.clear();
                mMapApps.addAll(activityIntents);
            }
            // Runs on the UI thread after the list is set, so the marker's info window sees the
            // final app list.
            drawMarkers();
        }
    }

    /**
     * Holds what is needed to show and start one map app: its label for the button text, and its
     * package and activity names for the explicit component.
     */
    private class ActivityIntent {

        // 显示名称
        public String applicationName;
        // 包名
        public String packageName;
        // 类名
        public String activityName;

        public ActivityIntent(String applicationName, String packageName, String activityName) {
            this.applicationName = applicationName;
            this.packageName = packageName;
            this.activityName = activityName;
        }
    }
}
