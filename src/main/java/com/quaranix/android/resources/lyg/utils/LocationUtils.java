/*
 * Finds the device's position and turns it into a place name for the app. startLocation registers
 * one listener with every enabled provider on the main looper and replays the newest cached fix at
 * once. Each fix, cached or live, goes to onLocation, which runs the blocking Geocoder lookup on a
 * new thread, stores the result in the shared AppConfig.mLocationMap and then posts what=1005 to
 * the caller's handler. Every map holds the keys longitude, latitude, province, city and district,
 * with "" where the address lacks a part.
 */
package com.quaranix.android.resources.lyg.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quaranix.android.resources.lyg.AppConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.kymjs.kjframe.utils.KJLoger;

/**
 * 定位工具
 * Listens to the enabled location providers of Android's LocationManager. Each position is turned
 * into an address by Geocoder on a worker thread; then AppConfig.mLocationMap gets province, city,
 * district, longitude and latitude, and the handler gets what=1005. It can be started again after
 * stopLocation().
 */
public class LocationUtils {

    /** 定位结果的消息 */
    public static final int MSG_LOCATION = 1005;

    private final Handler mHandler;
    private final LocationManager mLocationManager;
    private final Geocoder mGeocoder;

    /**
     * One listener object is shared by all providers, so a single removeUpdates in stopLocation
     * ends all of them.
     */
    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * @param context Application
     * @param handler 接收 what=1005 的 Handler
     */
    public LocationUtils(Context context, Handler handler) {
        mHandler = handler;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Address parts are requested in the Locale.CHINA language.
        mGeocoder = new Geocoder(context, Locale.CHINA);
    }

    /**
     * 开始定位：有最近一次位置时先用它，之后每次新位置都回调
     */
    public void startLocation() {
        try {
            Location last = null;
            for (String provider : mLocationManager.getProviders(true)) {
                // minTime is 2000 ms and minDistance is 0 m; callbacks come on the main looper, so
                // onLocation starts on the main thread and moves its blocking work elsewhere.
                mLocationManager.requestLocationUpdates(provider, 2000, 0, mListener, Looper.getMainLooper());
                Location location = mLocationManager.getLastKnownLocation(provider);
                // The newest cached fix across providers wins by getTime(): for example, a GPS fix
                // at t=100 and a network fix at t=250 give the network one.
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                onLocation(last);
            }
        } catch (SecurityException e) {
            // 没有定位权限：不会有结果
            KJLoger.debug("LocationUtils: " + e.getMessage());
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Removes every registration made by startLocation; calling startLocation later registers
        // them again.
        mLocationManager.removeUpdates(mListener);
    }

    /** 在子线程中把位置转为地址 */
    private void onLocation(final Location location) {
        // getFromLocation can block on network I/O, so each fix gets its own thread; with updates
        // every 2 s these threads can overlap, and the last one to finish sets the map.
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("longitude", String.valueOf(location.getLongitude()));
                map.put("latitude", String.valueOf(location.getLatitude()));
                Address address = null;
                try {
                    List<Address> list = mGeocoder.getFromLocation(location.getLatitude(),
                            location.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        address = list.get(0);
                    }
                } catch (IOException e) {
                    KJLoger.debug("LocationUtils: " + e.getMessage());
                }
                String city = null;
                if (address != null) {
                    // The locality is used as the city, and the sub-admin area when the locality
                    // is missing.
                    city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
                }
                map.put("province", address == null || address.getAdminArea() == null ? "" : address.getAdminArea());
                map.put("city", city == null ? "" : city);
                map.put("district", address == null || address.getSubLocality() == null ? "" : address.getSubLocality());
                AppConfig.mLocationMap = map;
                Message msg = Message.obtain();
                msg.what = MSG_LOCATION;
                // The message is sent after the map is assigned, so a handler that reads
                // AppConfig.mLocationMap sees this result.
                mHandler.sendMessage(msg);
            }
        }.start();
    }
}
