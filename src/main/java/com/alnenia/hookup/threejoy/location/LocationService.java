/*
 * Keeps one cached device location for the app and refreshes it from the platform location
 * manager. A lazily created shared instance holds the manager, one listener and the cached
 * Location. getLastLocation answers from the cache first, then from the GPS provider's last fix,
 * then from the network provider's. startUpdates registers the listener with each enabled provider
 * so later fixes overwrite the cache. Both methods do nothing without fine or coarse location
 * permission, and stopUpdates unregisters the listener so startUpdates can register it again.
 */
package com.alnenia.hookup.threejoy.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alnenia.hookup.threejoy.ThreeJoyApp;

public class LocationService {
    /**
     * Created on the first getInstance call; the constructor is public, so other instances with
     * their own cache can also exist.
     */
    private static LocationService instance;
    /**
     * Filled by the GPS last-known lookup or by listener callbacks, and never cleared in this
     * class.
     */
    private Location lastLocation;
    /**
     * Stops the same listener from being registered twice; stopUpdates resets it.
     */
    private boolean updatesRequested = false;
    private LocationManager locationManager;
    private LocationUpdateListener listener;

    public static LocationService getInstance() {
        if (instance == null) {
            instance = new LocationService();
        }

        return instance;
    }

    public LocationService() {
        locationManager = (LocationManager) ThreeJoyApp.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        listener = new LocationUpdateListener();
    }

    @SuppressLint("MissingPermission")
    @Nullable
    public Location getLastLocation() {
        // Fine permission is checked first, and coarse permission alone is also enough.
        boolean gpsPermissionOk = ContextCompat.checkSelfPermission(ThreeJoyApp.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!gpsPermissionOk) {
            gpsPermissionOk = ContextCompat.checkSelfPermission(ThreeJoyApp.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        if (!gpsPermissionOk) {
            return null;
        }

        // A cached fix is returned as is, without comparing its age to the providers' fixes.
        if (lastLocation != null) {
            return lastLocation;
        }

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        if (lastLocation != null) {
            return lastLocation;
        }

        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // The network fix is returned without being cached, so the next call asks the provider
            // again.
            return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        return null;
    }

    @SuppressLint("MissingPermission")
    public void startUpdates() {
        boolean gpsPermissionOk = ContextCompat.checkSelfPermission(ThreeJoyApp.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!gpsPermissionOk) {
            gpsPermissionOk = ContextCompat.checkSelfPermission(ThreeJoyApp.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        if (!gpsPermissionOk) {
            return;
        }

        // Returning here keeps the listener from being added a second time.
        if (updatesRequested) {
            return;
        }

        // update location every 1 hours, or 1KM distance
        long minTime = 60 * 60 * 1000;
        // 60 * 60 * 1000 = 3,600,000 ms, one hour; 1000 is in meters, so an update needs both an
        // hour and a kilometre to have passed.
        float minDistance = 1000;

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, listener);
        }

        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // network
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, listener);
        }

        // Set even when neither provider was enabled, so later calls register nothing until
        // stopUpdates clears it.
        updatesRequested = true;
    }

    public void stopUpdates() {
        if (updatesRequested) {
            // One removeUpdates call detaches the listener from both providers.
            locationManager.removeUpdates(listener);
            updatesRequested = false;
        }
    }

    /**
     * Non-static inner class so its callbacks can write the outer instance's cache.
     */
    private class LocationUpdateListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            Log.i("LocationService", "New location: " + location.getLatitude() + ", " + location.getLongitude());
            // Overwrites the cache with the newest fix from either provider, which getLastLocation
            // then returns first.
            lastLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

}
