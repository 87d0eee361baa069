/*
 * Reads the newest last-known location across all enabled providers, stores its latitude and
 * longitude as strings in the static BaseMsg fields, and reverse-geocodes it into an address,
 * updating BaseMsg.cityName along the way. initLbs drives the flow: getLastLocation, then
 * getAddress, then optionally fills the EditText. No live location request is made, so a device
 * with no cached fix leaves the coordinates in BaseMsg as they were.
 */
package com.ixsarex.doctor.doctor.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.List;
import java.util.Locale;

/**
 * 定位：取系统最后一次已知位置，写入 BaseMsg 的经纬度和城市
 * 没有定位权限或没有位置时什么都不做
 */
public class LbsMap {

    /**
     * @param editText 不为空时填入当前地址
     */
    public void initLbs(EditText editText) {
        // Without an EditText the application context from BaseMsg is used; if that is also null
        // the method returns before touching anything.
        Context context = editText != null ? editText.getContext() : BaseMsg.mApplication;
        if (context == null) {
            return;
        }
        Location location = getLastLocation(context);
        String address = "";
        if (location != null) {
            BaseMsg.latitude = String.valueOf(location.getLatitude());
            BaseMsg.longitude = String.valueOf(location.getLongitude());
            // The geocoder lookup runs on the calling thread.
            address = getAddress(context, location);
        }
        if (editText != null) {
            if (!TextUtils.isEmpty(address)) {
                editText.setText(address);
            } else if (!TextUtils.isEmpty(BaseMsg.cityName)) {
                editText.setText(BaseMsg.cityName);
            }
        }
    }

    /**
     * 各定位方式中最新的一个位置
     */
    private Location getLastLocation(Context context) {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return null;
            }
            // getProviders(true) lists only enabled providers; each cached fix is compared by
            // getTime so the most recent wins, e.g. a network fix taken 10 s ago beats a GPS fix
            // from 5 min ago.
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            //没有定位权限
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return best;
    }

    /**
     * 经纬度转地址，同时记下城市名
     */
    private String getAddress(Context context, Location location) {
        try {
            if (!Geocoder.isPresent()) {
                return "";
            }
            // Locale.CHINA asks for address text in Chinese.
            Geocoder geocoder = new Geocoder(context, Locale.CHINA);
            List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list == null || list.isEmpty()) {
                return "";
            }
            Address address = list.get(0);
            if (!TextUtils.isEmpty(address.getLocality())) {
                // cityName is only overwritten with a non-empty locality, so a previous city
                // survives a result without one.
                BaseMsg.cityName = address.getLocality();
            }
            StringBuilder sb = new StringBuilder();
            // getMaxAddressLineIndex is inclusive and is -1 when there are no lines, in which case
            // the loop runs zero times.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (address.getAddressLine(i) != null) {
                    sb.append(address.getAddressLine(i));
                }
            }
            // With no address lines, the text is built from admin area, locality, sub-locality and
            // thoroughfare in that order, skipping nulls.
            if (sb.length() == 0) {
                if (address.getAdminArea() != null) sb.append(address.getAdminArea());
                if (address.getLocality() != null) sb.append(address.getLocality());
                if (address.getSubLocality() != null) sb.append(address.getSubLocality());
                if (address.getThoroughfare() != null) sb.append(address.getThoroughfare());
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
