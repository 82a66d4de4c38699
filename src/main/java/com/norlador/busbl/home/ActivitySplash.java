/*
 * Shows a splash screen that loads the home data and then opens ActivityHome. onCreate builds a
 * Google API client for location services, onStart connects it, and onConnected reads the last
 * known location if fine-location permission is granted, otherwise it asks for that permission.
 * Every path ends in handlerHome.get with a location: the real one, or the default from
 * ApplicationConfig when there is no fix, the client fails or is suspended, or the permission is
 * refused. HandlerHome answers through onHomeGet or onError, and the buttons of the error dialogs
 * come back through onClick.
 */
package com.norlador.busbl.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.norlador.busbl.ActivityBase;
import com.norlador.busbl.ApplicationConfig;
import com.norlador.busbl.R;
import com.norlador.busbl.models.Home;
import com.norlador.busbl.permissions.AppSettingsDialog;
import com.norlador.busbl.permissions.IPermissionCallback;
import com.norlador.busbl.permissions.PermissionUtil;
import com.norlador.busbl.rest.HandlerBase;
import com.norlador.busbl.rest.HandlerHome;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.List;

public class ActivitySplash extends ActivityBase
        implements DialogInterface.OnClickListener,
        IPermissionCallback,
        HandlerHome.HomeListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * One request code serves the runtime permission request, the app settings dialog,
     * onActivityResult and onPermissionsDenied, so these four must keep using the same value.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;

    private HandlerHome handlerHome;
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the client connects, because every connection and
        // permission callback calls it; the activity is both its context and its listener.
        handlerHome = new HandlerHome(this, this);

        try {
            // The version name is read for this app's own package; if NameNotFoundException is
            // thrown the empty catch leaves the label with its layout text.
            String mVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.textAppVersion)).setText(getString(R.string.app_version, mVersionName));
        } catch (PackageManager.NameNotFoundException e) {
        }
        //form google api client
        buildGoogleApiClient();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // connect() returns at once; the outcome arrives later in onConnected or
        // onConnectionFailed, and the client is never null here because onCreate builds it.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // The pending home request is cancelled before the client is disconnected, and disconnect
        // is only called while connected.
        handlerHome.cancelRequest();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positive retries in both error dialogs, neutral loads cached data and exists only in the
        // no-connection dialog, and negative closes the splash and exists only in the empty-cache
        // dialog.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                handlerHome.tryAgain();
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                handlerHome.getCached();
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                finish();
                break;
        }
    }

    @Override
    public void onHomeGet(Home home) {
        // ActivityHome must read the two lists under these same extra keys; finish() takes the
        // splash off the back stack so Back does not return to it.
        Intent intentHome = new Intent(this, ActivityHome.class);
        intentHome.putParcelableArrayListExtra("keyBusStations", home.getBusStations());
        intentHome.putParcelableArrayListExtra("keyNotifications", home.getNotifications());
        startActivity(intentHome);
        finish();
    }

    @Override
    public void onError(int errorCode) {
        // Only no connection and an empty cache show a dialog; any other code is silently ignored
        // and the splash stays on screen. No connection offers cached data via the neutral button,
        // an empty cache offers only retry or cancel.
        if (errorCode == HandlerBase.ERROR_NO_CONNECTION) {
            // With setCancelable(false) the dialog can only be left through a button, so the flow
            // always goes on through onClick.
            new AlertDialog.Builder(this, R.style.DialogAppTheme)
                    .setTitle(R.string.splash__error_loading_title)
                    .setMessage(R.string.splash__error_loading_info)
                    .setPositiveButton(R.string.error_try_again, this)
                    .setNeutralButton(R.string.base__continue, this)
                    .setCancelable(false)
                    .create()
                    .show();

        } else if (errorCode == HandlerBase.ERROR_CACHE_EMPTY) {
            new AlertDialog.Builder(this, R.style.DialogAppTheme)
                    .setTitle(R.string.error__loading_failed)
                    .setMessage(R.string.splash__empty_cashe)
                    .setPositiveButton(R.string.error_try_again, this)
                    .setNegativeButton(R.string.base__cancel, this)
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        // The activity is registered for both the connection and the failure callbacks, and
        // LocationServices is the only API requested.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */

    @Override
    public void onConnected(Bundle connectionHint) {
        // getLastLocation returns null when the device has no cached fix, and then the default
        // location is used instead.
        if (PermissionUtil.isPermissionsGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (location == null) {
                //last known location is null so use defaultlocation
                location = ApplicationConfig.getInstance().getDefaultLocation();
            }
            handlerHome.get(location);
        } else {
            // The permission answer comes back through onRequestPermissionsResult, which hands it
            // to PermissionUtil.
            PermissionUtil.requestPermissions(this, getString(R.string.location_permission_info), REQUEST_CODE_PERMISSION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection is handled like a failed one, by loading with the default
        // location.
        handlerHome.get(ApplicationConfig.getInstance().getDefaultLocation());
    }

    /**
     * Runs when there is an error connecting to {@code mGoogleApiClient}
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        // Even when location services cannot connect the splash still loads, using the default
        // location.
        handlerHome.get(ApplicationConfig.getInstance().getDefaultLocation());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this as the IPermissionCallback lets the result reach onPermissionsGranted or
        // onPermissionsDenied.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings dialog uses this request code, so returning from app settings re-checks the
        // permission through onConnected. While the client is still reconnecting after onStart,
        // its own onConnected call does that.
        if (requestCode == REQUEST_CODE_PERMISSION && mGoogleApiClient.isConnected()) {
            //user returned from app settings screen
            onConnected(new Bundle());
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Goes back into onConnected, which checks the permission again and then reads the
        // location; onConnected ignores its Bundle argument, so an empty one is enough.
        onConnected(new Bundle());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial for any other request code is ignored.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // When an explanation should be shown, a settings dialog carries
            // REQUEST_CODE_PERMISSION so that returning from app settings lands in
            // onActivityResult; in every other case loading goes on at once with the default
            // location.
            if (PermissionUtil.shouldShowPermissionExplanation(this, perms)) {
                new AppSettingsDialog.Builder(this, getString(R.string.location_permission_settings))
                        .setTitle(getString(R.string.permission__title))
                        .setPositiveButton(getString(R.string.permission__settings))
                        .setNegativeButton(getString(R.string.permission__skip),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Skipping the settings screen goes on without location,
                                        // using the default one.
                                        handlerHome.get(ApplicationConfig.getInstance().getDefaultLocation());
                                    }
                                })
                        .setRequestCode(REQUEST_CODE_PERMISSION)
                        .build()
                        .show();
            } else {
                handlerHome.get(ApplicationConfig.getInstance().getDefaultLocation());
            }
        }
    }
}
