// Stand-in for Google Maps SDK's BitmapDescriptor: a marker image, given as a resource id or a Bitmap,
// turned into a Bitmap (once) when the map view first draws it.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public final class BitmapDescriptor {

    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The image to draw; a resource is loaded with the map view's context on first use. */
    public synchronized Bitmap getBitmap(Context context) {
        if (bitmap == null) {
            Drawable drawable = ContextCompat.getDrawable(context, resourceId);
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
                int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
                int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(new Canvas(bitmap));
            }
        }
        return bitmap;
    }
}
