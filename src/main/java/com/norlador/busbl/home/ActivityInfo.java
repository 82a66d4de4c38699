/*
 * Shows the app's description and the installed version name, with an up arrow in the toolbar that
 * goes back through ActivityBase.
 */
package com.norlador.busbl.home;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.norlador.busbl.ActivityBase;
import com.norlador.busbl.R;

/**
 * What the app is, and its version.
 */
public class ActivityInfo extends ActivityBase {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.settings__info);

        // The lookup is for this app's own package; if it fails, the version text keeps what the
        // layout holds.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.textAppVersion)).setText(getString(R.string.app_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
