// Stand-in for the Google Maps SDK (com.google.android.gms.maps), written for this project from the callers' use.
// No map is drawn and no Google service is asked: the map keeps camera, markers, settings and listeners for tests.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng latLng) { return new CameraUpdate(latLng, null); }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) { return new CameraUpdate(latLng, zoom); }
}
