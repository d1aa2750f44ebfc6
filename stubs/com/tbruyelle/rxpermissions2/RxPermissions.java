// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2): answers a permission request at once, granting
// every permission that the app's manifest lists, as if the user tapped "allow" in the system dialog.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;

/**
 * Asks for runtime permissions on behalf of an activity. There is no system dialog: a requested
 * permission is granted when the manifest declares it, and stays granted for the process.
 */
public class RxPermissions {
    private static final Set<String> granted = new HashSet<>();

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when the system already grants the permission, or an earlier request granted it.
     */
    public boolean isGranted(String permission) {
        // The static set reports a permission as granted after a request even while the system
        // still denies it, since no system dialog is shown; the library asks only the system. Code
        // that then reads storage can still meet a SecurityException, which ImageGridActivity's
        // query allows for.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
                || granted.contains(permission);
    }

    /**
     * Emits once: true when every permission is granted, false when the manifest lacks one.
     */
    public Observable<Boolean> request(String... permissions) {
        return Observable.fromCallable(() -> {
            List<String> declared = declaredPermissions();
            boolean all = true;
            for (String permission : permissions) {
                if (declared.contains(permission)) {
                    granted.add(permission);
                } else {
                    all &= isGranted(permission);
                }
            }
            return all;
        });
    }

    private List<String> declaredPermissions() throws PackageManager.NameNotFoundException {
        PackageInfo info = activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
        return info.requestedPermissions != null ? Arrays.asList(info.requestedPermissions) : Arrays.<String>asList();
    }
}
