/*
 * Shows a bottom sheet of contact buttons that open the dialer, an email app or a browser.
 * onCreateView inflates the layout, titles the toolbar, raises the toolbar while the sheet is
 * scrolled and sends every button to onClick. onClick chooses the intent by view id and builds it
 * through AppUtils, mostly from string resources.
 */
package com.norlador.busbl.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.norlador.busbl.R;
import com.norlador.busbl.utils.AppUtils;

public class FragmentContacts extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Both fields are kept for the scroll listener, which reads the scroll position and changes
     * the toolbar elevation.
     */
    private NestedScrollView mScrollView;
    private Toolbar mToolbar;

    /**
     * Takes no arguments, so the fragment needs no Bundle.
     */
    public static FragmentContacts newInstance() {
        return new FragmentContacts();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the dialog fragment attaches the returned view
        // itself.
        View v = inflater.inflate(R.layout.fragment_contacts, container, false);

        mToolbar =  (Toolbar) v.findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.settings__contacts);

        mScrollView = (NestedScrollView) v.findViewById(R.id.nestedScrollView);
        // The view tree observer reports scrolls anywhere in the tree, so the listener reads the
        // scroll view's own scrollY each time.
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Elevation is set only when scrolled and still flat, so it is not set again on
                // every event. For example, scrolling from 0 to 40 px raises it once, scrolling on
                // changes nothing, and coming back to 0 flattens it.
                if (mScrollView.getScrollY() > 0 && ViewCompat.getElevation(mToolbar) == 0) {
                    int tabElevation = getResources().getDimensionPixelSize(R.dimen.toolbar_elevation);
                    ViewCompat.setElevation(mToolbar, tabElevation);
                } else if (mScrollView.getScrollY() == 0) {
                    ViewCompat.setElevation(mToolbar, 0);
                }
            }
        });

        // Every id registered here has a matching case in onClick; a new button needs both a
        // registration and a case, or a tap does nothing.
        v.findViewById(R.id.buttonTrafficRsEmail).setOnClickListener(this);
        v.findViewById(R.id.buttonAutoprevoz).setOnClickListener(this);
        v.findViewById(R.id.buttonBocac).setOnClickListener(this);
        v.findViewById(R.id.buttonCentral).setOnClickListener(this);
        v.findViewById(R.id.buttonPavlovic).setOnClickListener(this);
        v.findViewById(R.id.buttonAutoprevozEmail).setOnClickListener(this);
        v.findViewById(R.id.buttonBocacEmail).setOnClickListener(this);
        v.findViewById(R.id.buttonCentralEmail).setOnClickListener(this);
        v.findViewById(R.id.buttonPavlovicEmail).setOnClickListener(this);
        v.findViewById(R.id.buttonAldemoPhone).setOnClickListener(this);
        v.findViewById(R.id.buttonAldemoEmail).setOnClickListener(this);
        v.findViewById(R.id.buttonRalePhone).setOnClickListener(this);
        v.findViewById(R.id.buttonRaleEmail).setOnClickListener(this);
        v.findViewById(R.id.buttonZakPhone).setOnClickListener(this);
        v.findViewById(R.id.buttonBlBikePhone).setOnClickListener(this);
        v.findViewById(R.id.buttonBlBikeEmail).setOnClickListener(this);
        v.findViewById(R.id.buttonBlBikeWeb).setOnClickListener(this);
        v.findViewById(R.id.buttonInspekcija).setOnClickListener(this);
        v.findViewById(R.id.buttonSaobracaj).setOnClickListener(this);
        v.findViewById(R.id.buttonKomunalniProblemi).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // If no app handles the intent, for example on a device without a dialer, the hosting
        // ActivityBase says so in a toast.
        switch (v.getId()) {
            // Phone buttons pass a number from string resources to AppUtils.createDialIntent.
            case R.id.buttonAutoprevoz:
                startActivity(AppUtils.createDialIntent(getString(R.string.contact__autoprevoz_phone)));
                break;
            case R.id.buttonBocac:
                startActivity(AppUtils.createDialIntent(getString(R.string.contact__bocac_phone)));
                break;
            case R.id.buttonCentral:
                startActivity(AppUtils.createDialIntent(getString(R.string.contact__central_phone)));
                break;
            case R.id.buttonPavlovic:
                startActivity(AppUtils.createDialIntent(getString(R.string.contact__pavlovic_phone)));
                break;
            case R.id.buttonAutoprevozEmail:
                // Email buttons pass the address from resources and the app name as the second
                // argument of createEmailIntent.
                startActivity(AppUtils.createEmailIntent(getString(R.string.contact__autoprevoz_email), getString(R.string.app_name)));
                break;
            case R.id.buttonBocacEmail:
                startActivity(AppUtils.createEmailIntent(getString(R.string.contact__bocac_email), getString(R.string.app_name)));
                break;
            case R.id.buttonCentralEmail:
                startActivity(AppUtils.createEmailIntent(getString(R.string.contact__central_email), getString(R.string.app_name)));
                break;
            case R.id.buttonPavlovicEmail:
                startActivity(AppUtils.createEmailIntent(getString(R.string.contact__pavlovic_email), getString(R.string.app_name)));
                break;
            case R.id.buttonTrafficRsEmail:
                startActivity(AppUtils.createEmailIntent(getString(R.string.contact__traffic_and_roads_email), getString(R.string.app_name)));
                break;
            case R.id.buttonAldemoEmail:
                startActivity(AppUtils.createEmailIntent(getString(R.string.contact__aldemo_tours_email), getString(R.string.app_name)));
                break;
            case R.id.buttonAldemoPhone:
                startActivity(AppUtils.createDialIntent(getString(R.string.contact__aldemo_tours_phone)));
                break;
            case R.id.buttonRaleEmail:
                startActivity(AppUtils.createEmailIntent(getString(R.string.contact__rale_tours_email), getString(R.string.app_name)));
                break;
            case R.id.buttonRalePhone:
                startActivity(AppUtils.createDialIntent(getString(R.string.contact__rale_tours_phone)));
                break;
            case R.id.buttonZakPhone:
                startActivity(AppUtils.createDialIntent(getString(R.string.contact__zak_turs_phone)));
                break;
            case R.id.buttonBlBikePhone:
                startActivity(AppUtils.createDialIntent(getString(R.string.contact__bl_bike_phone)));
                break;
            case R.id.buttonBlBikeEmail:
                startActivity(AppUtils.createEmailIntent(getString(R.string.contact__bl_bike_email), getString(R.string.app_name)));
                break;
            case R.id.buttonBlBikeWeb:
                // The only web button, which opens its address through createWebIntent.
                startActivity(AppUtils.createWebIntent(getString(R.string.contact__bl_bike_web)));
                break;
            case R.id.buttonInspekcija:
                // This case uses a literal number, not a string resource, so changing it means
                // editing the code.
                startActivity(AppUtils.createDialIntent("051 244 444"));
                break;
            case R.id.buttonSaobracaj:
                startActivity(AppUtils.createDialIntent(getString(R.string.contact__saobracaj_phone)));
                break;
            case R.id.buttonKomunalniProblemi:
                startActivity(AppUtils.createDialIntent(getString(R.string.contact__komunalni_problemi_phone)));
                break;
        }
    }
}
