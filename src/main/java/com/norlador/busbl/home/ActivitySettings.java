/*
 * Settings screen with two switches and three buttons. The notification switch subscribes to or
 * unsubscribes from the Firebase topic "global" and stores the choice in PrefUtils. The language
 * switch sets the locale to "sr" when on and "en" when off. A listener on the default shared
 * preferences closes the screen with RESULT_OK once the key "Locale.Helper.Selected.Language"
 * changes. The buttons open the contacts screen, the info screen, or a web intent for the privacy
 * policy URL.
 */
package com.norlador.busbl.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.norlador.busbl.ActivityBase;
import com.norlador.busbl.R;
import com.norlador.busbl.utils.AppUtils;
import com.norlador.busbl.utils.LocaleHelper;
import com.norlador.busbl.utils.PrefUtils;
import com.google.firebase.messaging.FirebaseMessaging;

public class ActivitySettings extends ActivityBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.settings__title);

        SwitchCompat switchNotifications = (SwitchCompat) findViewById(R.id.switchNotifications);
        switchNotifications.setChecked(PrefUtils.isNotificationEnabled(this));
        switchNotifications.setOnCheckedChangeListener(this);

        SwitchCompat switchLanguage = (SwitchCompat) findViewById(R.id.switchLanguage);
        // The switch is on only when the current language is exactly "sr"; any other language
        // shows it off.
        switchLanguage.setChecked(LocaleHelper.getLanguage(this).equals("sr"));
        switchLanguage.setOnCheckedChangeListener(this);

        findViewById(R.id.buttonContacts).setOnClickListener(this);
        findViewById(R.id.buttonInfo).setOnClickListener(this);
        findViewById(R.id.buttonPrivatePolicy).setOnClickListener(this);

        // Without this registration, a language change would not close the screen or set a result.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonContacts:
                startActivity(new Intent(this, ActivityContacts.class));
                break;
            case R.id.buttonInfo:
                startActivity(new Intent(this, ActivityInfo.class));
                break;
            case R.id.buttonPrivatePolicy:
                startActivity(AppUtils.createWebIntent(getString(R.string.private_policy_url)));
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switchNotifications:
                // The topic subscription changes before the preference is written, so both follow
                // the same isChecked value.
                if (isChecked)
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                else
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("global");
                PrefUtils.setNotificationsEnable(this, isChecked);
                break;
            case R.id.switchLanguage:
                LocaleHelper.setLocale(this, isChecked ? "sr" : "en");
                break;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to any other key are ignored and the screen stays open.
        if (key.equals("Locale.Helper.Selected.Language")) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settings;
    }
}
