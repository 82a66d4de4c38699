package com.norlador.busbl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.norlador.busbl.utils.LocaleHelper;

/**
 * Base activity
 */
public abstract class ActivityBase extends AppCompatActivity {

    protected Toolbar toolbar;
    protected FragmentManager fragmentManager;

    /**
     * Returns the layout resource id which is used as content view
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the context in the stored language before any resource is read, so every screen's
        // layout and strings follow the user's choice.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        fragmentManager = getSupportFragmentManager();
        // Layouts with an action bar hold a toolbar with this id.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Only a layout that holds a toolbar gets one as its action bar.
        if (toolbar != null)
            setSupportActionBar(toolbar);
    }

    /**
     * Every start passes here, also a fragment's; an intent that no app on the phone handles, such
     * as a dial intent without a dialer, is told in a toast.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        try {
            super.startActivityForResult(intent, requestCode, options);
        } catch (ActivityNotFoundException e) {
            // No result comes back for this request code, so a caller waiting on onActivityResult
            // hears nothing.
            Toast.makeText(this, R.string.error__no_app, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, so it returns to whichever screen started this one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
