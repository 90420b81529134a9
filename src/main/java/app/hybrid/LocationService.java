/*
 * Looks up the device's current location synchronously by polling LocationManager. On each pass,
 * getLocation checks whether the GPS and network providers are enabled, registers this object for
 * updates on each enabled one and on the passive provider, and reads each provider's last known
 * location; it repeats every second until the passive read returns a fix. The LocationListener
 * callbacks are empty, so registering only keeps providers active while polling. Each exit path
 * either removes the registrations or returns before any are made. The latitude and longitude
 * fields keep the last coordinates read.
 */
package app.hybrid;

import app.device.auth.Logger;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

public class LocationService extends Service implements LocationListener {

    /**
     * Used only to fetch the location system service on each polling pass.
     */
    private final Context context;

    // flag for GPS status
    boolean isGpsEnabled = false;

    // flag for network status
    boolean isNetworkEnabled = false;

    // flag for any provider being enabled
    boolean isProvidersEnabled = false;

    /**
     * Holds the coordinates, in degrees, of the most recent non-null read from any provider; they
     * stay 0.0 until one arrives and are not cleared between calls.
     */
    double latitude;

    double longitude;

    protected LocationManager mLocationManager;

    public LocationService( Context context) {
        this.context = context;
    }

    // keeps querying the providers, once a second, until a last known location is available
    public Location getLocation() {
        Logger.logDebug( "call LocationService getLocation" );
        Location mLocation = null;
        // Blocks until the passive provider has a last known location. With no provider enabled it
        // returns null. An exception, such as SecurityException without location permission or
        // the listener overload failing on a thread without a Looper, returns the current value,
        // possibly null.
        while (true) {
            try {

                // The manager is fetched again on every pass, so each pass works with the current
                // system service.
                mLocationManager = null;
                mLocationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

                // Each command asks the gps provider to refresh its assistance data or its time;
                // the shared empty bundle carries no options, and the boolean replies are ignored.
                Bundle bundle = new Bundle(); // request GPS assistance data and time injection
                mLocationManager.sendExtraCommand("gps", "force_xtra_injection", bundle);
                mLocationManager.sendExtraCommand("gps", "force_time_injection", bundle);

                // getting GPS status
                isGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                // getting network status
                isNetworkEnabled = mLocationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                Logger.logDebug( "isGPSEnabled : " + isGpsEnabled );
                Logger.logDebug( "isNetworkEnabled : " + isNetworkEnabled );

                // With no provider enabled there is no fix to wait for.
                if (!isGpsEnabled && !isNetworkEnabled) {
                    // no provider is enabled
                    return null;
                } else {

                    // Set once an enabled provider is seen; this method never sets it back to
                    // false.
                    this.isProvidersEnabled = true;

                    if (isGpsEnabled) {
                        // gps enabled --- use GPS_PROVIDER
                        mLocationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                0, 0, this);
                        if (mLocationManager != null) {
                            mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                            if (mLocation != null) {
                                latitude = mLocation.getLatitude();
                                longitude = mLocation.getLongitude();

                                Logger.logDebug( "isGPSEnabled latitude : " + latitude );
                                Logger.logDebug( "isGPSEnabled longitude : " + longitude );
                            } else {
                                Logger.logDebug( "mLocation is null in isGPSEnabled" );
                            }
                        }
                    }
                    if (isNetworkEnabled) {
                        mLocationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                0, 0, this);
                        if (mLocationManager != null) {
                            mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                            if (mLocation != null) {
                                latitude = mLocation.getLatitude();
                                longitude = mLocation.getLongitude();

                                Logger.logDebug( "isNetworkEnabled latitude : " + latitude );
                                Logger.logDebug( "isNetworkEnabled longitude : " + longitude );
                            } else {
                                Logger.logDebug( "Network location is null" );
                            }
                        }
                    }

                    // The passive read runs last, so its result replaces mLocation from the GPS
                    // and network reads; those earlier fixes only update latitude, longitude and
                    // the log.
                    mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, this);
                    if (mLocationManager != null) {
                        mLocation = mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);

                        if ( mLocation != null ) {
                            latitude = mLocation.getLatitude();
                            longitude = mLocation.getLongitude();

                            Logger.logDebug( "PassiveGPS latitude : " + latitude );
                            Logger.logDebug( "PassiveGPS longitude : " + longitude );
                        } else {
                            Logger.logDebug( "PassiveGPS location is null" );
                        }
                    }

                }
                Logger.logDebug( "mLocation is null? : " + (mLocation == null) );

                if ( mLocation != null ) {
                    Logger.logDebug("mLocation in not null");
                    mLocationManager.removeUpdates(this);
                    return mLocation;
                }
                // Waits one second before the next pass; an InterruptedException here is caught
                // below and returns mLocation, which is null at this point.
                Thread.sleep(1000);

            } catch (Exception e) {
                e.printStackTrace();
                if (mLocationManager != null) {
                    mLocationManager.removeUpdates(this);
                }
                return mLocation;
            }

            // Unregisters this pass's requests before looping, so nothing stays registered if the
            // next pass returns early.
            mLocationManager.removeUpdates(this);
        }
    }

    /**
     * Updates are not read here; getLocation relies on getLastKnownLocation, and these callbacks
     * are present only to satisfy LocationListener.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Returning null means clients cannot bind to this service.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onProviderEnabled(String provider) {
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

}
