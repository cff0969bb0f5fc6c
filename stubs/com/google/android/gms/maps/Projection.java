/* Stand-in for Google Play services maps (not served here): a plain map model, no renderer. */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Web Mercator: at zoom z the world is 256 * 2^z pixels square, and the camera target sits in the
 * middle of a view of the given size.
 */
public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double worldX(double longitude, float zoom) {
        return (longitude + 180) / 360 * 256 * Math.pow(2, zoom);
    }

    static double worldY(double latitude, float zoom) {
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
        return (1 - y / Math.PI) / 2 * 256 * Math.pow(2, zoom);
    }

    private LatLng fromWorld(double x, double y) {
        double size = 256 * Math.pow(2, camera.zoom);
        double mercator = (1 - 2 * y / size) * Math.PI;
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(mercator)) - Math.PI / 2), x / size * 360 - 180);
    }

    public Point toScreenLocation(LatLng location) {
        double x = worldX(location.longitude, camera.zoom) - worldX(camera.target.longitude, camera.zoom) + width / 2.0;
        double y = worldY(location.latitude, camera.zoom) - worldY(camera.target.latitude, camera.zoom) + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public VisibleRegion getVisibleRegion() {
        double x = worldX(camera.target.longitude, camera.zoom);
        double y = worldY(camera.target.latitude, camera.zoom);
        return new VisibleRegion(new LatLngBounds(fromWorld(x - width / 2.0, y + height / 2.0), fromWorld(x + width / 2.0, y - height / 2.0)));
    }
}
