/*
 * Decides whether a new Location fix should replace the current best one by comparing age,
 * accuracy and provider.
 */
package com.calmeto.smartclient.utils;

import android.location.Location;

/**
 * 定位结果比较
 */
public class LocationUtils {
    /**
     * Two minutes in milliseconds, 120000.
     */
    private static final long TWO_MINUTES = 2 * 60 * 1000;

    /**
     * 新定位是否比当前定位更好：明显更新、更精确，或同样新而精度不差太多且来自同一来源
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (location == null) {
            return false;
        }
        if (currentBestLocation == null) {
            return true;
        }
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        if (timeDelta > TWO_MINUTES) {
            // A fix more than two minutes newer wins whatever its accuracy, and one more than two
            // minutes older always loses.
            return true;
        } else if (timeDelta < -TWO_MINUTES) {
            return false;
        }
        // getAccuracy is a radius in meters, so a lower value is more precise and a negative delta
        // favors the new fix. The cast truncates, so a 10.9 m difference becomes 10.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean sameProvider = location.getProvider() == null
                ? currentBestLocation.getProvider() == null
                : location.getProvider().equals(currentBestLocation.getProvider());
        // For example, a fix 30 s newer, 150 m less precise and from the same provider returns
        // true; the same fix 250 m less precise returns false.
        return accuracyDelta < 0 || (timeDelta > 0 && accuracyDelta == 0)
                || (timeDelta > 0 && accuracyDelta <= 200 && sameProvider);
    }
}
