// Stand-in for the Google Maps SDK (com.google.android.gms.maps), written for this project from the callers' use.
// No map is drawn and no Google service is asked: the map keeps camera, markers, settings and listeners for tests.
package com.google.android.gms.maps;

/** Gesture and control switches, kept as set. */
public class UiSettings {
    /**
     * All switches start false here; the real map starts with its gestures and the my-location
     * button enabled.
     */
    public boolean zoomGesturesEnabled, scrollGesturesEnabled, rotateGesturesEnabled;
    public boolean zoomControlsEnabled, myLocationButtonEnabled;

    UiSettings() {
    }

    public void setZoomGesturesEnabled(boolean enabled) { zoomGesturesEnabled = enabled; }

    public void setScrollGesturesEnabled(boolean enabled) { scrollGesturesEnabled = enabled; }

    public void setRotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; }

    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }

    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }
}
