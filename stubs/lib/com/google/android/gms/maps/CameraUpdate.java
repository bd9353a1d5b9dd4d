// Stand-in for the Google Maps SDK (com.google.android.gms.maps), written for this project from the callers' use.
// No map is drawn and no Google service is asked: the map keeps camera, markers, settings and listeners for tests.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera move: a target, and a zoom or null to keep the current one. */
public class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
