/* Stand-in for Google Play services maps (not served here): a plain map model, no renderer. */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers and a camera; the location comes from the device's LocationManager, so a run sets
 * the location there. performMarkerClick and performInfoWindowClick are the user's taps.
 */
public class GoogleMap {
    private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

    private final MapView view;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private boolean myLocationEnabled;
    private Location myLocation;
    private OnMyLocationChangeListener myLocationListener;
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    private final LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            myLocation = location;
            if (myLocationListener != null) {
                myLocationListener.onMyLocationChange(location);
            }
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** The markers on the map, as a renderer would draw them. */
    public List<Marker> getMarkers() {
        return markers;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            camera = new CameraPosition(update.target, camera.zoom);
        } else {
            camera = fit(update.bounds, update.padding);
        }
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
        }
    }

    /**
     * The camera jumps at once, and the camera listener hears of the change before this returns.
     * The Maps API instead moves the camera over an animation and reports the change afterwards.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Centred on the box's middle in Mercator y, at the largest zoom that shows the box inside the
     * padding.
     */
    private CameraPosition fit(LatLngBounds bounds, int padding) {
        double south = Projection.worldY(bounds.southwest.latitude, 0);
        double north = Projection.worldY(bounds.northeast.latitude, 0);
        double west = Projection.worldX(bounds.southwest.longitude, 0);
        double east = Projection.worldX(bounds.northeast.longitude, 0);
        double middle = Math.toDegrees(2 * Math.atan(Math.exp((1 - (south + north) / 256) * Math.PI)) - Math.PI / 2);
        LatLng target = new LatLng(middle, (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        // Before layout, with width or height 0, the size falls back to 1 pixel and a zoom is
        // still worked out. The Maps API throws IllegalStateException for a bounds update before
        // the map has been laid out.
        double width = Math.max(view.getWidth() - 2 * padding, 1);
        double height = Math.max(view.getHeight() - 2 * padding, 1);
        double zoom = Math.min(Math.log(width / Math.max(east - west, 1e-9)), Math.log(height / Math.max(south - north, 1e-9))) / Math.log(2);
        return new CameraPosition(target, (float) Math.max(0, Math.min(21, zoom)));
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    /**
     * Answers a picture of the map's view, or null while the view has no size.
     */
    public void snapshot(SnapshotReadyCallback callback) {
        // The callback runs before snapshot returns, whereas the Maps API delivers the snapshot
        // later, once the map has been rendered.
        Bitmap bitmap = null;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        }
        callback.onSnapshotReady(bitmap);
    }

    public void setMyLocationEnabled(boolean enabled) {
        LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        myLocationEnabled = enabled;
        try {
            if (enabled) {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
            } else {
                manager.removeUpdates(locationListener);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The newest fix, or the device's last known location.
     */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        if (myLocation == null) {
            LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
            for (String provider : PROVIDERS) {
                try {
                    if (myLocation == null) {
                        myLocation = manager.getLastKnownLocation(provider);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        return myLocation;
    }

    /**
     * The first fix, the last known location, reaches the listener once the caller's current work
     * on the main thread is done.
     */
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Location location = getMyLocation();
                if (location != null && myLocationListener != null) {
                    myLocationListener.onMyLocationChange(location);
                }
            }
        });
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /**
     * A tap on a marker: without a listener that consumes it, the marker shows its info window
     * and the camera centres on it.
     */
    public void performMarkerClick(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    public void performInfoWindowClick(Marker marker) {
        if (marker.isInfoWindowShown() && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
