// Stand-in for the author's helper library com.github.permissions, written from the app's callers.
package com.github.permissions;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for runtime permissions on behalf of an activity. Permissions already granted
 * are answered at once; the others are requested through a headless fragment added to the
 * activity, which receives the system's answer, so the activity needs no onRequestPermissionsResult.
 */
public class MyPermission {

    private static final String TAG = "com.github.permissions.MyPermission";
    private static final int REQUEST_CODE = 0x5E;

    private final FragmentActivity activity;

    private MyPermission(FragmentActivity activity) {
        this.activity = activity;
    }

    public static MyPermission get(FragmentActivity activity) {
        return new MyPermission(activity);
    }

    public void request(String permission, PermissionCallback callback) {
        request(new String[]{permission}, callback);
    }

    public void request(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.granted();
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before runtime permissions a permission that is not granted is not in the manifest.
            callback.denied(missing.get(0));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.requested = missing.toArray(new String[0]);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(fragment.requested, REQUEST_CODE);
    }

    /**
     * Headless fragment that receives the permission result and removes itself.
     */
    public static class RequestFragment extends Fragment {

        private PermissionCallback callback;
        private String[] requested;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            PermissionCallback cb = callback;
            callback = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (cb == null) {
                return;
            }
            String firstDenied = null;
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    firstDenied = permissions[i];
                    break;
                }
            }
            if (permissions.length == 0) {
                // The request was interrupted: nothing was granted.
                cb.denied(requested[0]);
            } else if (firstDenied != null) {
                cb.denied(firstDenied);
            } else {
                cb.granted();
            }
        }
    }
}
