/* Stand-in for AMap's AMap controller (map renderer, not available here): draws nothing; it keeps
 * the markers and the camera (centre and zoom) it is given, so a test can read them through
 * getMapScreenMarkers and getCameraPosition. Zoom is kept within the min/max levels; a camera move
 * tells the camera listener. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f);
    private float minZoom = 3f;
    private float maxZoom = 20f;
    private int mapType = MAP_TYPE_NORMAL;
    private OnCameraChangeListener cameraChangeListener;

    AMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMinZoomLevel(float zoom) {
        minZoom = zoom;
        moveTo(camera.target, camera.zoom);
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoom = zoom;
        moveTo(camera.target, camera.zoom);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(update.target, camera.zoom);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public List<MarkerOptions> getMapScreenMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    private void moveTo(LatLng target, float zoom) {
        camera = new CameraPosition(target, Math.max(minZoom, Math.min(maxZoom, zoom)));
    }
}
