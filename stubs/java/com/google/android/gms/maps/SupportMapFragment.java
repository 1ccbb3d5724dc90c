/*
 * Stand-in for Play services maps' SupportMapFragment. The real maps library draws its tiles through
 * the Google Play services app, which no test machine has. This fragment holds one GoogleMap that
 * keeps the markers added and the camera, and shows them as a plain view: the camera target in the
 * middle, each marker a dot placed by the Web Mercator projection at the camera's zoom, with its
 * title. Callbacks of getMapAsync run on the main thread, as the real ones do.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext(), map);
        map.view = view;
        return view;
    }

    /** Draws the camera target and the markers. */
    static final class MapView extends View {
        private final GoogleMap map;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
            paint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            LatLng target = map.getCameraPosition().target;
            double scale = 256 * Math.pow(2, map.getCameraPosition().zoom);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(cx, cy, 6, paint);
            for (Marker marker : map.getMarkers()) {
                float x = cx + (float) ((x(marker.getPosition()) - x(target)) * scale);
                float y = cy + (float) ((y(marker.getPosition()) - y(target)) * scale);
                paint.setColor(Color.RED);
                canvas.drawCircle(x, y, 10, paint);
                if (marker.getTitle() != null) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(marker.getTitle(), x + 14, y + 5, paint);
                }
            }
        }

        private static double x(LatLng point) {
            return (point.longitude + 180) / 360;
        }

        private static double y(LatLng point) {
            double sin = Math.sin(Math.toRadians(point.latitude));
            return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        }
    }
}
