/*
 * Checks and requests runtime permissions and sorts a request's results for an
 * IPermissionCallback. The usual order is isPermissionsGranted, then requestPermissions if needed,
 * then onRequestPermissionsResult from the activity's callback. After a denial,
 * shouldShowPermissionExplanation tells whether only the app settings screen (see
 * AppSettingsDialog) can still grant the permission.
 */
package com.norlador.busbl.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.norlador.busbl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and requests.
 */
public class PermissionUtil {

    /**
     * True only if every listed permission is granted; with no permissions given, it returns true.
     */
    public static boolean isPermissionsGranted(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * Asks for the permissions; when Android says so, the rationale is shown first.
     */
    public static void requestPermissions(final Activity activity, String rationale, final int requestCode, final String... perms) {
        // The rationale is shown when Android asks for one on at least one of the permissions.
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale = showRationale || ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }

        if (showRationale) {
            // The dialog has only a confirm button and cannot be cancelled, so the system request
            // always follows it.
            new AlertDialog.Builder(activity, R.style.DialogAppTheme)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.base__confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, perms, requestCode);
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    /**
     * permissions and grantResults are paired by index. Empty arrays, which the system sends when
     * a request is interrupted, trigger neither callback. Granted permissions are reported before
     * denied ones.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IPermissionCallback callback) {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                granted.add(permissions[i]);
            else
                denied.add(permissions[i]);
        }

        if (!granted.isEmpty())
            callback.onPermissionsGranted(requestCode, granted);
        if (!denied.isEmpty())
            callback.onPermissionsDenied(requestCode, denied);
    }

    /**
     * True when a denied permission can no longer be asked for, so only the app settings screen can
     * grant it.
     */
    public static boolean shouldShowPermissionExplanation(Activity activity, List<String> perms) {
        // Returns true as soon as one permission has no rationale to show, which after a denial
        // means it can no longer be requested. An empty list gives false.
        for (String perm : perms) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm))
                return true;
        }
        return false;
    }
}
