/*
 * Turns accelerometer readings into shake callbacks. The constructor registers this object with
 * the accelerometer at game rate. Each reading is compared with the previous one, whose values and
 * timestamp are kept in fields between events. A change whose scaled rate reaches the threshold
 * calls the registered OnShakeListener. stop() unregisters and start() registers again.
 */
package com.zallaro.nourishinglife.tickets.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zallaro.nourishinglife.common.util.CommonUtils;

/**
 * 摇一摇
 *
 */
public class ShakeListener implements SensorEventListener {
    /**
     * Minimum gap in milliseconds between processed readings; closer readings are dropped without
     * updating the stored position or time.
     */
    private static final int UPTATE_INTERVAL_TIME = 70;

    /**
     * Compared with the scaled change rate computed in onSensorChanged; a value at or above it
     * counts as a shake.
     */
    private static final int SPEED_SHRESHOLD = 3000;

    private Context mContext;


    // 传感器管理器
    private SensorManager sensorManager;

    // 传感器
    private Sensor sensor;


    // 重力感应监听器
    private OnShakeListener onShakeListener;

    // 上次检测时间
    private long lastUpdateTime;

    // 手机上一个位置时重力感应坐标轴x y z方向的值
    private float lastX;
    private float lastY;
    private float lastZ;

    // 是否已注册
    private boolean started;

    /**
     * Registration happens here, so readings can arrive before setOnShakeListener is called; set
     * the listener right after construction.
     */
    public ShakeListener(Context c) {
        mContext = c;
        start();
    }

    /*
     * 回调函数,回调则摇动手机
     */
    public interface OnShakeListener {
        public void onShake();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // lastUpdateTime starts at zero, so the first reading yields a huge interval and a
        // negligible speed.
        if (timeInterval < UPTATE_INTERVAL_TIME)
            return;

        lastUpdateTime = currentUpdateTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // Change magnitude per millisecond, scaled by 10000: a change of length 21 over 70 ms
        // gives 21 / 70 * 10000 = 3000, exactly the threshold, while length 5 over 100 ms gives
        // only 500.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                * deltaZ)
                / timeInterval * 10000;

        if (speed >= SPEED_SHRESHOLD) {
            // 当变化速度达到阈值时回调摇动手机的方法
            if (!CommonUtils.isFastDoubleClick()) {
                onShakeListener.onShake();
            }

        }

    }


    /**
     * 摇一摇
     */
    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    // 注册传感器
    public void start() {
        // 获得传感器管理器
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

        if (sensorManager != null) {
            sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        // 注册
        if (sensor != null) {
            sensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
            started = true;
        }


    }

    // 取消传感器摇一摇监听
    public void stop() {
        sensorManager.unregisterListener(this);
        started = false;

    }

    public boolean isStarted() {
        return started;
    }
}
