/*
 * Computes a device identifier on each construction and keeps it in a static field that
 * getDeviceId returns. It first reads MediaDrm's unique device id for the scheme UUID built from
 * two fixed longs and Base64-encodes it without line breaks. If anything in that path throws, it
 * derives a UUID from a Build-based seed and the Wi-Fi MAC address instead.
 */
package com.alnenia.hookup.threejoy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaDrm;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.util.UUID;

public class DeviceId {
    private static volatile String deviceIdValue;

    @SuppressLint("HardwareIds")
    public DeviceId(Context context) {
        try {
            UUID WIDEVINE_SCHEME_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
            MediaDrm wvDrm = new MediaDrm(WIDEVINE_SCHEME_UUID);
            byte[] widevineId;
            try {
                widevineId = wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            } finally {
                // Released in finally so the MediaDrm object is freed even when reading the
                // property throws.
                wvDrm.release();
            }
            deviceIdValue = Base64.encodeToString(widevineId, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("DeviceFactory", "Get device id failed", e);
            // The seed is "35" followed by seven digits, each a Build field's length modulo 10.
            // For example, a BRAND of length 12 contributes 2.
            String seedStr = "35"
                    + Build.BOARD.length() % 10
                    + Build.BRAND.length() % 10
                    + Build.CPU_ABI.length() % 10
                    + Build.DEVICE.length() % 10
                    + Build.MANUFACTURER.length() % 10
                    + Build.MODEL.length() % 10
                    + Build.PRODUCT.length() % 10;
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String macStr = wm.getConnectionInfo().getMacAddress();
            deviceIdValue = new UUID(seedStr.hashCode(), macStr.hashCode()).toString();
        }
    }

    public String getDeviceId() {
        return deviceIdValue;
    }
}
