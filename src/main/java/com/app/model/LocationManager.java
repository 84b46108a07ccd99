/*
 * Reads a cached last fix instead of starting location updates, and answers through the callback
 * on the caller's own thread before requestLocation returns.
 */
package com.app.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import com.app.controller.DataCallback;

import java.util.List;

/**
 * Device location: hands over the last known location ({latitude, longitude}) or null.
 */
public class LocationManager {
    private Context context;

    public LocationManager(Context context) {
        this.context = context;
    }

    public void requestLocation(DataCallback<double[]> callback) {
        double[] result = null;
        // Either permission is enough; with neither, no lookup is made and the callback still gets
        // null.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are listed, and the first one with a non-null last fix wins,
            // so list order decides, not which fix is newest.
            List<String> providers = lm.getProviders(true);
            for (String provider : providers) {
                Location loc = lm.getLastKnownLocation(provider);
                if (loc != null) {
                    result = new double[]{loc.getLatitude(), loc.getLongitude()};
                    break;
                }
            }
        }
        callback.dataCallback(result);
    }
}
