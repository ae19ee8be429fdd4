package com.lantelor.gtrs.base;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.location.LocationManagerCompat;

/**
 * Base of the app's screens. Views wired in XML with android:onClick="onClick", and those given
 * this activity as listener, land in onClick; screens override it.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }

    /**
     * Whether location services (GPS or network) are on; BLE scans need them.
     */
    protected boolean isLocationEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }
}
