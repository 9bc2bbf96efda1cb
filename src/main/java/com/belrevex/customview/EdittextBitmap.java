/*
 * A Drawable used as the background of the custom text views; it paints a thin underline with a
 * small round dot at each end along the bottom edge. onBoundsChange records the size, and each
 * draw renders a new bitmap of that size and copies it to the canvas at the bounds' top-left
 * corner. Nothing is drawn until the bounds have a positive width and height.
 */
package com.belrevex.customview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class EdittextBitmap extends Drawable{
    Rect rectPadding=new Rect();
    Rect rectBound;
    Paint mPaint2;
    /**
     * Color of the line and dots; the constructor sets it before inIt builds the paint from it.
     */
    int bg_color=-1;

    public EdittextBitmap(int bg_color) {
        this.bg_color=bg_color;
        inIt();
    }

    @Override
    public void draw(Canvas canvas) {

        // A new bitmap is built on each draw, sized to the current bounds.
        Bitmap bitmap=makeBItmap();
        if(bitmap==null){
            return;
        }
        canvas.drawBitmap(bitmap,rectBound.left,rectBound.top,null);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // A copy is kept, so the stored bounds stay as they were given here.
        rectBound=new Rect(bounds);
        super.onBoundsChange(rectBound);
    }

    @Override
    public boolean getPadding(Rect padding) {
        rectPadding=new Rect(padding);
        // Returning false tells the view this drawable provides no padding.
        return false;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    // Draws an underline with rounded dots at both ends along the bottom edge
    private Bitmap makeBItmap(){
        if(rectBound!=null && rectBound.width()>0 && rectBound.height()>0){
            // ARGB_8888 keeps an alpha channel, so everything outside the line stays transparent
            // over the view.
            Bitmap mbitmap=Bitmap.createBitmap(rectBound.width(),rectBound.height(), Bitmap.Config.ARGB_8888);

            Canvas mCanvas=new Canvas(mbitmap);
            mCanvas.drawARGB(0,0,0,0);

            RectF rect=new RectF(0,0,rectBound.width(),rectBound.height());
            float cercle_radii=3;
            // The line sits 3 pixels above the bottom, and the dots of radius 3 are centred 3
            // pixels in from each side: for 200x40 bounds they sit at (3,37) and (197,37).
            mCanvas.drawLine(rect.left,rect.bottom-3,rect.right,rect.bottom-3,mPaint2);
            mCanvas.drawCircle(rect.left+cercle_radii,rect.bottom-3,cercle_radii,mPaint2);
            mCanvas.drawCircle(rect.right-cercle_radii,rect.bottom-3,cercle_radii,mPaint2);
            return mbitmap;
        }
        return null;
    }

    public void inIt(){
        // Anti-aliasing smooths the edges of the round dots and the line.
        mPaint2=new Paint();
        mPaint2.setAntiAlias(true);
        mPaint2.setColor(bg_color);
    }
}
