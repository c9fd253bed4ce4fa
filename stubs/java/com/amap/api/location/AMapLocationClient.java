// Stand-in for AMap's AMapLocationClient (com.amap.api.location), over Android's own
// LocationManager: a recent last known fix, else the first fresh fix of any enabled provider
// (30 s at most, then an older last known fix or an error), named through Geocoder where it works.
// Results reach the listener on the main thread, one per interval until stopLocation().
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fixes here come unconverted from Android's providers in WGS-84, while AMap's own client reports
 * GCJ-02 coordinates within mainland China, so positions from this stub can sit offset from AMap's
 * there.
 */
public class AMapLocationClient {

    private static final long FIX_TIMEOUT_MS = 30000;
    private static final long MAX_LAST_KNOWN_AGE_MS = 2 * 60 * 1000;

    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<LocationListener> waiting = new ArrayList<>();
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    /** Bumped on every start and stop, so results of an earlier run are dropped. */
    private int run;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        run++;
        locate(run);
    }

    public void stopLocation() {
        started = false;
        run++;
        stopWaiting();
        main.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private boolean hasPermission() {
        int pid = Process.myPid();
        int uid = Process.myUid();
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED;
    }

    private void locate(final int thisRun) {
        if (manager == null) {
            post(thisRun, new AMapLocation(AMapLocation.ERROR_NO_FIX, "no location service"));
            return;
        }
        if (!hasPermission()) {
            post(thisRun, new AMapLocation(AMapLocation.ERROR_NO_PERMISSION, "no location permission"));
            return;
        }
        final List<String> providers;
        Location lastKnown = null;
        try {
            providers = manager.getProviders(true);
            for (String provider : providers) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (lastKnown == null || fix.getTime() > lastKnown.getTime())) {
                    lastKnown = fix;
                }
            }
        } catch (SecurityException e) {
            post(thisRun, new AMapLocation(AMapLocation.ERROR_NO_PERMISSION, "no location permission"));
            return;
        }
        if (lastKnown != null && System.currentTimeMillis() - lastKnown.getTime() < MAX_LAST_KNOWN_AGE_MS) {
            nameAndDeliver(thisRun, new AMapLocation(lastKnown, AMapLocation.TYPE_LAST_KNOWN));
            return;
        }
        final Location fallback = lastKnown;
        for (final String provider : providers) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            LocationListener wait = new LocationListener() {
                @Override
                public void onLocationChanged(Location fix) {
                    if (thisRun != run) {
                        return;
                    }
                    stopWaiting();
                    int type = LocationManager.GPS_PROVIDER.equals(provider)
                            ? AMapLocation.TYPE_GPS : AMapLocation.TYPE_NETWORK;
                    nameAndDeliver(thisRun, new AMapLocation(fix, type));
                }

                @Override
                public void onStatusChanged(String p, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String p) {
                }

                @Override
                public void onProviderDisabled(String p) {
                }
            };
            try {
                manager.requestLocationUpdates(provider, 0, 0, wait, Looper.getMainLooper());
                waiting.add(wait);
            } catch (RuntimeException e) {
                // provider gone or not allowed: try the others
            }
        }
        if (waiting.isEmpty()) {
            giveUp(thisRun, fallback);
            return;
        }
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (thisRun == run) {
                    stopWaiting();
                    giveUp(thisRun, fallback);
                }
            }
        }, FIX_TIMEOUT_MS);
    }

    private void giveUp(int thisRun, Location fallback) {
        if (fallback != null) {
            nameAndDeliver(thisRun, new AMapLocation(fallback, AMapLocation.TYPE_LAST_KNOWN));
        } else {
            post(thisRun, new AMapLocation(AMapLocation.ERROR_NO_FIX, "no location fix"));
        }
    }

    private void stopWaiting() {
        for (LocationListener wait : waiting) {
            try {
                manager.removeUpdates(wait);
            } catch (RuntimeException e) {
                // already removed
            }
        }
        waiting.clear();
    }

    /** Geocoder does network work, so the names are looked up off the main thread. */
    private void nameAndDeliver(final int thisRun, final AMapLocation location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Geocoder.isPresent()) {
                    try {
                        // Chinese names, as the callers compare the country with "中国".
                        List<Address> found = new Geocoder(context, Locale.SIMPLIFIED_CHINESE)
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (found != null && !found.isEmpty()) {
                            Address a = found.get(0);
                            String city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
                            location.setPlace(a.getCountryName(), a.getAdminArea(), city);
                        }
                    } catch (IOException | RuntimeException e) {
                        // no names: they stay empty
                    }
                }
                post(thisRun, location);
            }
        }).start();
    }

    private void post(final int thisRun, final AMapLocation location) {
        main.post(new Runnable() {
            @Override
            public void run() {
                deliver(thisRun, location);
            }
        });
    }

    private void deliver(final int thisRun, AMapLocation location) {
        if (!started || thisRun != run) {
            return;
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
        if (started && thisRun == run && option.getInterval() > 0) {
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (started && thisRun == run) {
                        locate(thisRun);
                    }
                }
            }, option.getInterval());
        }
    }
}
