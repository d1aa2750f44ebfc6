/*
 * Device identification helpers. getDeviceId walks a fallback chain of identifiers and hashes the
 * first usable one with Md5Util.md5. The chain ends at a random UUID that getUuid persists in the
 * app's own preferences, so the id stays stable between runs. hasPermission gates the telephony
 * step, and the two file readers supply the network addresses.
 */
package com.ellelor.douwan.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.util.UUID;

public class DeviceUtil {

    /**
     * Generates the UUID once and stores it under the key "uuid" in preferences named after the
     * package. Later calls return the stored value.
     */
    public static String getUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String uuid = null;
        if (prefs != null) {
            uuid = prefs.getString("uuid", "");
        }

        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        // Order of preference: the telephony id when READ_PHONE_STATE is held, then the wlan0
        // address, then eth0, then ANDROID_ID, then the stored UUID.
        if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                return Md5Util.md5(deviceId);
            }
        }

        // The address is hashed as read, trailing newline included, so the hash comes out the same
        // from call to call.
        String macAddr = readWlanMacAddress();
        // The address file ends in a newline, so the placeholder is compared trimmed.
        if (TextUtils.isEmpty(macAddr) || macAddr.trim().equals("02:00:00:00:00:00")) {
            String ethMacAddr = readEthMacAddress();
            if (!TextUtils.isEmpty(ethMacAddr)) {
                return Md5Util.md5(ethMacAddr);
            }

            String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Empty values and the two listed values are not used; the persisted UUID takes their
            // place.
            if (TextUtils.isEmpty(androidId) || androidId.equals("9774d56d682e549c") || androidId.equals("0000000000000")) {
                androidId = getUuid(context);
            }
            return Md5Util.md5(androidId);
        } else {
            return Md5Util.md5(macAddr);
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        boolean hasPermission = false;

        // If the package lookup fails, targetSdkVersion stays 0 and the PermissionChecker branch
        // below is taken.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // targetSdkVersion >= 23(6.0), it is necessary to check at runtime
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                hasPermission = context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // PermissionChecker also consults app-op state, which matters for apps targeting
                // below 23, whose permissions the user can revoke in settings.
                hasPermission = (PermissionChecker.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED);
            }
        } else {
            // SDK_INT < 23(6.0), permissions are granted at install time.
            hasPermission = true;
        }

        return hasPermission;
    }

    /***** 获取wifi地址MAC ****/
    private static String readWlanMacAddress() {
        String macAddress = null;
        try {
            FileInputStream fstream = new FileInputStream("/sys/class/net/wlan0/address");
            byte temp[] = new byte[8192];
            int index = 0;
            // Reads a single chunk of at most 8192 bytes, since the loop exits after the first
            // read. Any error, such as a missing interface file, yields null.
            while( (index = fstream.read(temp)) > 0 ) {
                macAddress = new String(temp, 0, index, "utf-8");
                break;
            }

            fstream.close();
        } catch( Exception e ) {
            // ignore read errors
        }

        return macAddress;
    }

    private static String readEthMacAddress() {
        String macAddress = null;
        try {
            FileInputStream fstream = new FileInputStream("/sys/class/net/eth0/address");
            byte temp[] = new byte[8192];
            int index = 0;
            // Same single-read logic as the wlan0 reader, for the eth0 interface; returns null
            // when the file cannot be read.
            while( (index = fstream.read(temp)) > 0 ) {
                macAddress = new String(temp, 0, index, "utf-8");
                break;
            }

            fstream.close();
        } catch( Exception e ) {
            // ignore read errors
        }

        return macAddress;
    }



}
