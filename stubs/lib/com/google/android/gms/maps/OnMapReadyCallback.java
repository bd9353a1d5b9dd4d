// Stand-in for the Google Maps SDK (com.google.android.gms.maps), written for this project from the callers' use.
// No map is drawn and no Google service is asked: the map keeps camera, markers, settings and listeners for tests.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
