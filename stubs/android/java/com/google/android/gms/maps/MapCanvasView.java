// Stand-in for the map view the Google Maps SDK puts in SupportMapFragment: a plain View that draws its
// GoogleMap's polylines and markers (with the open info window) over a flat background, and pans the
// camera when dragged.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

class MapCanvasView extends View {

    private static final int LAND = 0xFFEDE9E0;

    private GoogleMap map;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float lastTouchX, lastTouchY;

    MapCanvasView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        pinPaint.setColor(Color.RED);
        bubblePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(14 * density);
    }

    void setMap(GoogleMap map) {
        this.map = map;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (map != null) {
            map.onViewLaidOut();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is one flat colour: unlike the Maps SDK's own view, no tiles, roads or
        // labels are drawn beneath the lines and markers.
        canvas.drawColor(LAND);
        if (map == null) {
            return;
        }
        Projection projection = map.getProjection();
        for (Polyline polyline : map.polylines) {
            Path path = new Path();
            boolean first = true;
            for (LatLng point : polyline.getPoints()) {
                Point p = projection.toScreenLocation(point);
                if (first) {
                    path.moveTo(p.x, p.y);
                    first = false;
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            linePaint.setColor(polyline.getColor());
            linePaint.setStrokeWidth(polyline.getWidth());
            canvas.drawPath(path, linePaint);
        }
        for (Marker marker : map.markers) {
            if (marker.isVisible()) {
                drawMarker(canvas, marker, projection.toScreenLocation(marker.getPosition()));
            }
        }
    }

    /** The marker's anchor (bottom centre of its image) sits on its position; rotation turns it about that point. */
    private void drawMarker(Canvas canvas, Marker marker, Point p) {
        float imageHeight;
        canvas.save();
        canvas.rotate(marker.getRotation(), p.x, p.y);
        if (marker.getIcon() != null) {
            Bitmap bitmap = marker.getIcon().getBitmap(getContext());
            imageHeight = bitmap.getHeight();
            float left = p.x - bitmap.getWidth() / 2f, top = p.y - imageHeight;
            // only a marker wholly on the view is drawn: Robolectric's legacy canvas cannot clip a bitmap
            if (left >= 0 && top >= 0 && left + bitmap.getWidth() <= canvas.getWidth() && p.y <= canvas.getHeight())
                canvas.drawBitmap(bitmap, left, top, null);
        } else {
            // default pin: a red head on a point
            float r = 10 * density;
            imageHeight = 3 * r;
            Path pin = new Path();
            pin.moveTo(p.x, p.y);
            pin.lineTo(p.x - r * 0.8f, p.y - 2 * r);
            pin.lineTo(p.x + r * 0.8f, p.y - 2 * r);
            pin.close();
            canvas.drawPath(pin, pinPaint);
            canvas.drawCircle(p.x, p.y - 2 * r, r, pinPaint);
        }
        canvas.restore();
        String title = marker.getTitle();
        if (marker.isInfoWindowShown() && title != null) {
            float pad = 6 * density;
            float textWidth = textPaint.measureText(title);
            float bottom = p.y - imageHeight - pad;
            RectF bubble = new RectF(p.x - textWidth / 2 - pad, bottom - textPaint.getTextSize() - 2 * pad,
                    p.x + textWidth / 2 + pad, bottom);
            canvas.drawRoundRect(bubble, pad, pad, bubblePaint);
            canvas.drawText(title, bubble.left + pad, bubble.bottom - pad - textPaint.descent(), textPaint);
        }
    }

    /** Dragging moves the camera with the finger; lifting it ends the move (camera idle). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) {
            return false;
        }
        // Only a one-finger drag pans the camera here; pinch and double-tap zoom, which the Maps
        // SDK handles by default, do nothing.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                Projection projection = map.getProjection();
                Point target = projection.toScreenLocation(map.getCameraPosition().target);
                target.offset(Math.round(lastTouchX - event.getX()), Math.round(lastTouchY - event.getY()));
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                final CameraPosition next = new CameraPosition(projection.fromScreenLocation(target), map.getCameraPosition().zoom);
                map.moveCamera(new CameraUpdate() {
                    @Override
                    CameraPosition apply(GoogleMap googleMap) {
                        return next;
                    }
                });
                return true;
            }
            // Lifting the finger only performs a view click: taps are not matched to markers, so
            // tapping one opens no info window, which the Maps SDK would do by default.
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return true;
        }
    }
}
