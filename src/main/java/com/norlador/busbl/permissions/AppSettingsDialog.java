/*
 * Builds a dialog that explains why a permission is needed and offers to open this app's system
 * details screen, where the user can grant it. The Builder collects the rationale and activity,
 * which are required, plus an optional title, buttons and request code. build() creates the dialog
 * once, and show() may follow at any time. The positive button starts the settings screen for a
 * result, while the negative button runs the caller's own listener.
 */
package com.norlador.busbl.permissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.norlador.busbl.R;

/**
 * Dialog that sends the user to this app's settings screen to grant a permission; the activity
 * gets the request code back in onActivityResult.
 */
public class AppSettingsDialog implements DialogInterface.OnClickListener {

    private final Activity activity;
    private final AlertDialog dialog;
    private final int requestCode;

    /**
     * The dialog cannot be cancelled, so the only ways to leave it are its two buttons. The
     * positive button is routed to this object's onClick.
     */
    private AppSettingsDialog(Builder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        dialog = new AlertDialog.Builder(activity, R.style.DialogAppTheme)
                .setTitle(builder.title)
                .setMessage(builder.rationale)
                .setPositiveButton(builder.positiveButton, this)
                .setNegativeButton(builder.negativeButton, builder.negativeListener)
                .setCancelable(false)
                .create();
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The URI "package:<this app's package>" makes the system open this app's own details
        // page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // If setRequestCode was never called, the request code is 0.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Only the activity and the rationale are required. Every setter returns the builder, so the
     * calls can be chained before build().
     */
    public static class Builder {
        private final Activity activity;
        private final String rationale;
        private String title;
        private String positiveButton;
        private String negativeButton;
        private DialogInterface.OnClickListener negativeListener;
        private int requestCode;

        public Builder(Activity activity, String rationale) {
            this.activity = activity;
            this.rationale = rationale;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text) {
            positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeButton = text;
            negativeListener = listener;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
