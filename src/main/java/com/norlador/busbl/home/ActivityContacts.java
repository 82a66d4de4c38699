/*
 * Shows a screen of contact buttons, each handing off to another app. onCreate registers this
 * activity as the click listener for all twenty buttons, and onClick maps the clicked view id to
 * an intent. Phone buttons get a dial intent and email buttons get an email intent with the app
 * name as its second argument. The single web button gets a web intent. Numbers and addresses come
 * from string resources, except one phone number that is written as a literal.
 */
package com.norlador.busbl.home;

import android.os.Bundle;
import android.view.View;

import com.norlador.busbl.ActivityBase;
import com.norlador.busbl.R;
import com.norlador.busbl.utils.AppUtils;

/**
 * List of useful contacts
 */
public class ActivityContacts extends ActivityBase implements View.OnClickListener {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_contacts;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // title
        getSupportActionBar().setTitle(R.string.settings__contacts);
        getSupportActionBar().setSubtitle(R.string.settings__contacts_summary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // buttons
        findViewById(R.id.buttonTrafficRsEmail).setOnClickListener(this);
        findViewById(R.id.buttonAutoprevoz).setOnClickListener(this);
        findViewById(R.id.buttonBocac).setOnClickListener(this);
        findViewById(R.id.buttonCentral).setOnClickListener(this);
        findViewById(R.id.buttonPavlovic).setOnClickListener(this);
        findViewById(R.id.buttonAutoprevozEmail).setOnClickListener(this);
        findViewById(R.id.buttonBocacEmail).setOnClickListener(this);
        findViewById(R.id.buttonCentralEmail).setOnClickListener(this);
        findViewById(R.id.buttonPavlovicEmail).setOnClickListener(this);
        findViewById(R.id.buttonAldemoPhone).setOnClickListener(this);
        findViewById(R.id.buttonAldemoEmail).setOnClickListener(this);
        findViewById(R.id.buttonRalePhone).setOnClickListener(this);
        findViewById(R.id.buttonRaleEmail).setOnClickListener(this);
        findViewById(R.id.buttonZakPhone).setOnClickListener(this);
        findViewById(R.id.buttonBlBikePhone).setOnClickListener(this);
        findViewById(R.id.buttonBlBikeEmail).setOnClickListener(this);
        findViewById(R.id.buttonBlBikeWeb).setOnClickListener(this);
        findViewById(R.id.buttonInspekcija).setOnClickListener(this);
        findViewById(R.id.buttonSaobracaj).setOnClickListener(this);
        findViewById(R.id.buttonKomunalniProblemi).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // startActivity is called directly, so if no installed app handles the intent, Android
        // throws ActivityNotFoundException.
        switch (v.getId()) {

            case R.id.buttonAutoprevozEmail:
                // Every email case passes app_name as the second argument, so all messages get the
                // same value there whatever the contact.
                startActivity(AppUtils.createEmailIntent(getString(R.string.contact__autoprevoz_email), getString(R.string.app_name)));
                break;

            case R.id.buttonAutoprevoz:
                startActivity(AppUtils.createDialIntent(getString(R.string.contact__autoprevoz_phone)));
                break;

            case R.id.buttonBocac:
                startActivity(AppUtils.createDialIntent(getString(R.string.contact__bocac_phone)));
                break;

            case R.id.buttonBocacEmail:
                startActivity(AppUtils.createEmailIntent(getString(R.string.contact__bocac_email), getString(R.string.app_name)));
                break;

            case R.id.buttonCentral:
                startActivity(AppUtils.createDialIntent(getString(R.string.contact__central_phone)));
                break;

            case R.id.buttonCentralEmail:
                startActivity(AppUtils.createEmailIntent(getString(R.string.contact__central_email), getString(R.string.app_name)));
                break;

            case R.id.buttonPavlovic:
                startActivity(AppUtils.createDialIntent(getString(R.string.contact__pavlovic_phone)));
                break;

            case R.id.buttonPavlovicEmail:
                startActivity(AppUtils.createEmailIntent(getString(R.string.contact__pavlovic_email), getString(R.string.app_name)));
                break;

            case R.id.buttonRalePhone:
                startActivity(AppUtils.createDialIntent(getString(R.string.contact__rale_tours_phone)));
                break;

            case R.id.buttonRaleEmail:
                startActivity(AppUtils.createEmailIntent(getString(R.string.contact__rale_tours_email), getString(R.string.app_name)));
                break;

            case R.id.buttonAldemoPhone:
                startActivity(AppUtils.createDialIntent(getString(R.string.contact__aldemo_tours_phone)));
                break;

            case R.id.buttonAldemoEmail:
                startActivity(AppUtils.createEmailIntent(getString(R.string.contact__aldemo_tours_email), getString(R.string.app_name)));
                break;

            case R.id.buttonZakPhone:
                startActivity(AppUtils.createDialIntent(getString(R.string.contact__zak_turs_phone)));
                break;

            case R.id.buttonBlBikePhone:
                startActivity(AppUtils.createDialIntent(getString(R.string.contact__bl_bike_phone)));
                break;

            case R.id.buttonBlBikeWeb:
                // Only this case builds a web intent, from the address held in its string
                // resource.
                startActivity(AppUtils.createWebIntent(getString(R.string.contact__bl_bike_web)));
                break;

            case R.id.buttonBlBikeEmail:
                startActivity(AppUtils.createEmailIntent(getString(R.string.contact__bl_bike_email), getString(R.string.app_name)));
                break;

            case R.id.buttonTrafficRsEmail:
                startActivity(AppUtils.createEmailIntent(getString(R.string.contact__traffic_and_roads_email), getString(R.string.app_name)));
                break;

            case R.id.buttonInspekcija:
                // This number is passed as a literal rather than read from resources, so changing
                // it means editing this line.
                startActivity(AppUtils.createDialIntent("051 244 444"));
                break;

            case R.id.buttonSaobracaj:
                startActivity(AppUtils.createDialIntent(getString(R.string.contact__saobracaj_phone)));
                break;

            // Last case; a registered id without a case would pass through the switch with no
            // action.
            case R.id.buttonKomunalniProblemi:
                startActivity(AppUtils.createDialIntent(getString(R.string.contact__komunalni_problemi_phone)));
                break;
        }
    }

}
