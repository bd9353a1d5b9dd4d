// Stand-in for the Google Maps SDK (com.google.android.gms.maps), written for this project from the callers' use.
// No map is drawn and no Google service is asked: the map keeps camera, markers, settings and listeners for tests.
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Latitude and longitude are kept as given; the real LatLng clamps latitude to ±90 and
        // wraps longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
