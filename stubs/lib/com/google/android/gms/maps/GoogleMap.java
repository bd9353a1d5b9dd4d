// Stand-in for the Google Maps SDK (com.google.android.gms.maps), written for this project from the callers' use.
// No map is drawn and no Google service is asked: the map keeps camera, markers, settings and listeners for tests.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Map state kept in public fields; a test fires clicks through the kept listeners. */
public class GoogleMap {
    public LatLng cameraTarget;
    public float cameraZoom;
    public boolean myLocationEnabled;
    public final List<Marker> markers = new ArrayList<>();
    public final UiSettings uiSettings = new UiSettings();
    public InfoWindowAdapter infoWindowAdapter;
    public OnMarkerClickListener onMarkerClickListener;
    public OnMyLocationButtonClickListener onMyLocationButtonClickListener;
    public OnMyLocationClickListener onMyLocationClickListener;
    public OnMapClickListener onMapClickListener;

    GoogleMap() {
    }

    public UiSettings getUiSettings() { return uiSettings; }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        // Zoom is kept as given; the real map clamps it to its min and max zoom levels.
        if (update.zoom != null) cameraZoom = update.zoom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() { markers.clear(); }

    /**
     * This only sets a flag; the real map throws SecurityException when no location permission is
     * granted.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    public void setOnMarkerClickListener(OnMarkerClickListener l) { onMarkerClickListener = l; }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener l) { onMyLocationButtonClickListener = l; }

    public void setOnMyLocationClickListener(OnMyLocationClickListener l) { onMyLocationClickListener = l; }

    public void setOnMapClickListener(OnMapClickListener l) { onMapClickListener = l; }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationClickListener {
        void onMyLocationClick(Location location);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
