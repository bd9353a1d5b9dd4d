// Stand-in for the Google Maps SDK (com.google.android.gms.maps), written for this project from the callers' use.
// No map is drawn and no Google service is asked: the map keeps camera, markers, settings and listeners for tests.
package com.google.android.gms.maps.model;

/** A marker on the map: position and title as added; infoWindowShown once showInfoWindow is called. */
public class Marker {
    public final LatLng position;
    public final String title;
    public boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    public void showInfoWindow() { infoWindowShown = true; }
}
