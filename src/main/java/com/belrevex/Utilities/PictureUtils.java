/*
 * Loads, resizes, orients and styles bitmaps. The static helpers need no instance: they crop a
 * bitmap to a circle with an optional ring, shrink by an integer divisor, scale down to cover a
 * target box, and fake a blur by redrawing offset translucent copies. An instance wraps a Uri and
 * ContentResolver; getBitmap first resolves a file path and orientation matrix (media database
 * first, then the Uri's own path), reads the stored size from a bounds-only decode, picks a sample
 * size from the oriented size, decodes, then applies the matrix. getVideoBitmap resolves only the
 * path and asks ThumbnailUtils for a micro thumbnail. path, orientation and the stored size are
 * written by the private helpers and read afterwards, so those helpers must run first.
 */
package com.belrevex.Utilities;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidObjectException;

/**
 * Role: Clean up and make Cropping circular. Makes an image from a file system path
 */
public class PictureUtils {
    /**
     * Static, so the limits are shared by every instance, and each getBitmap call overwrites them
     * with its own arguments.
     */
    static int MAX_WIDTH = 100;
    static int MAX_HEIGHT = 100;
    ContentResolver resolver;

    String path;
    Uri uri;
    /**
     * Built by getInformation only after a path is found, so it is non-null by the time getBitmap
     * maps and applies it.
     */
    Matrix orientation;
    /**
     * Pixel size as stored in the file, before orientation; filled by getStoredDimensions.
     */
    int storedWidth, storedHeight;

    /**
     * Makes a bitmap from a File system path image
     *
     * @param uri
     * @param resolver
     */
    public PictureUtils(Uri uri, ContentResolver resolver) {
        // Only stores the arguments; nothing is queried or decoded until getBitmap or
        // getVideoBitmap runs.
        this.uri = uri;
        this.resolver = resolver;
    }

    /**
     * To get bitmap for specific defined size
     *
     * @param imgSrcBitmap
     * @param size
     * @return
     */

    public static synchronized Bitmap getCircleimg(Bitmap imgSrcBitmap, final int size) {
        // An empty color selects a fully transparent ring, so the result shows only the circular
        // crop.
        return getCircleimgwithBorder(imgSrcBitmap, size, "", 0);
    }

    /**
     * To get bitmap for specific defined size
     *
     * @param imgSrcBitmap
     * @param size
     * @param border_color
     * @param border_width
     * @return
     */
    public static synchronized Bitmap getCircleimgwithBorder(Bitmap imgSrcBitmap, final int size, final String border_color, final int border_width) {
        if (imgSrcBitmap == null) {
            throw new IllegalStateException("Bitmap is null");
        } else if (size <= 0) {
            throw new IllegalStateException("size must be grearter than zero");
        }

        // getImagedimen only divides by a whole number, so the result need not be size square:
        // 250x400 at size 100 gives divider min(2,4)=2, so 125x200, later centred and clipped by
        // the circle.
        if (imgSrcBitmap.getWidth() != size || imgSrcBitmap.getHeight() != size) {
            int[] dimensions = getImagedimen(imgSrcBitmap, size, size);
            imgSrcBitmap = Bitmap.createScaledBitmap(imgSrcBitmap, dimensions[0], dimensions[1], false);
        }

        int color = 0;

        // An empty string means a transparent ring; any other string goes to Color.parseColor,
        // whose IllegalArgumentException for unparseable text reaches the caller.
        if (border_color.isEmpty()) {
            color = Color.parseColor("#00FFFFFF");
        } else {
            try {
                color = Color.parseColor(border_color);
            } catch (IllegalArgumentException e) {
                throw e;
            }
        }

        // Bitmap for the circular image

        Bitmap output = Bitmap.createBitmap(size,
                size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        // Starts fully transparent so pixels outside the disc stay clear in the output.
        canvas.drawARGB(0, 0, 0, 0);

        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#FFFFFF"));

        // The white disc is the mask; for size 100 it is centred at (50,50) with radius 48.
        canvas.drawCircle(size / 2, size / 2, size / 2 - 2, paint);

        // SRC_IN keeps the image only where the disc was drawn, which clips it to the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Centres the image; a larger image gets negative offsets, e.g. 125x200 on 100 draws at
        // (-12,-50).
        canvas.drawBitmap(imgSrcBitmap, size / 2 - imgSrcBitmap.getWidth() / 2, size / 2 - imgSrcBitmap.getHeight() / 2, paint);

        // The mask mode is cleared so the ring is painted normally over the clipped image.
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border_width);
        paint.setColor(color);

        // The stroke is centred on the radius, so with size 100 and width 4 the ring covers radii
        // 44 to 48.
        canvas.drawCircle(size / 2, size / 2, size / 2 - border_width, paint);

        return output;
    }

    /**
     * To get Height and Weight for specfic size to set image on device
     *
     * @param bm
     * @param maxWidth
     * @param maxHeight
     * @return
     */

    public static int[] getImagedimen(final Bitmap bm, final int maxWidth,
                                      final int maxHeight) {
        int[] dimsn = new int[2];
        int width = bm.getWidth();
        int height = bm.getHeight();
        if (width > maxWidth || height > maxHeight) {
            final int newWidth;
            final int newheight;
            // Integer division: 350x120 with a 100x100 limit gives min(3,1)=1 and the size stays
            // 350x120; 350x80 gives min(3,0)=0 and falls through to the original size. A zero
            // limit throws ArithmeticException.
            final int divider = Math.min(width / maxWidth, height / maxHeight);
            if (divider > 0) {
                newWidth = width / divider;
                newheight = height / divider;
                dimsn[0] = newWidth;
                dimsn[1] = newheight;
                return dimsn;
            }
        }
        dimsn[0] = width;
        dimsn[1] = height;
        return dimsn;
    }

    /**
     * To convert Bitmap to new size
     *
     * @param imgSrcBitmap
     * @param w
     * @param h
     * @return
     */

    public static synchronized Bitmap convertBitmapTonewsize(
            Bitmap imgSrcBitmap, final int w, final int h) {
        if (imgSrcBitmap == null) {
            throw new IllegalStateException("Bitmap is null");
        } else if (w <= 0 || h <= 0) {
            throw new IllegalStateException("w or h must be grearter than zero");
        }

        // Only shrinks; and because the divider is whole and takes the smaller quotient, the
        // result can still exceed w or h.
        if (imgSrcBitmap.getWidth() > w || imgSrcBitmap.getHeight() > h) {
            int[] dimensions = getImagedimen(imgSrcBitmap, w, h);
            imgSrcBitmap = Bitmap.createScaledBitmap(imgSrcBitmap,
                    dimensions[0], dimensions[1], false);
        }

        return imgSrcBitmap;
    }


    /**
     * To scale a Bitmap down so that it still fills the given size
     *
     * @param imgSrcBitmap
     * @param maxWidth
     * @param maxHeight
     * @return
     */
    public static Bitmap converBitmaptofillWidth(Bitmap imgSrcBitmap,
                                                 int maxWidth, int maxHeight) {
        // Null input or an empty bitmap yields null rather than an exception.
        if (imgSrcBitmap == null) {
            return null;
        }
        int width = imgSrcBitmap.getWidth();
        int height = imgSrcBitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        } else if (width > maxWidth && height > maxHeight) {
            double widthRatio = maxWidth / (double) width;
            double heightRatio = maxHeight / (double) height;
            double scaleFactor = Math.max(widthRatio, heightRatio);
            int dstWidth = (int) (width * scaleFactor);
            int distHeight = (int) (height * scaleFactor);
            if (dstWidth <= 0 || distHeight <= 0)
                return null;
            return Bitmap.createScaledBitmap(imgSrcBitmap, dstWidth,
                    distHeight, false);
        }
        return imgSrcBitmap;
    }


    // To get Bitmap blur
    public static Bitmap getBlurBitmap(String path, int maxWidth, int maxHeight) {

        Paint paint = new Paint();
        // A path that fails to decode gives null here, which makes the whole method return null.
        Bitmap src = converBitmaptofillWidth(
                BitmapFactory.decodeFile(path, new BitmapFactory.Options()),
                maxWidth, maxHeight);

        Bitmap bmOut = null;

        if (src != null) {
            int radius = 12;// blur radius
            bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOut);

            // The base copy is drawn at alpha 180 before the offset copies are layered on top.
            paint.setAlpha(180);
            canvas.drawBitmap(src, 0, 0, paint);
            int radiuspower = radius * radius;
            int step = 2;

            // Offsets run from -12 to 10 in steps of 2, kept only inside the radius; alpha is
            // 144/(d²+1)*2 capped at 255, so (0,0) gives 255, (2,2) gives 16*2=32 and (-12,0)
            // gives 0.
            for (int i = -radius; i < radius; i += step) {
                for (int j = -radius; j < radius; j += step) {
                    if ((i * i + j * j) <= radiuspower) {
                        paint.setAlpha(Math.min(255, (radiuspower / ((i * i + j * j) + 1)) * step));
                        canvas.drawBitmap(src, i, j, paint);
                    }
                }
            }
            // src comes from this method's own decode, so recycling it cannot affect a bitmap the
            // caller holds.
            src.recycle();


        }
        return bmOut;
    }


    /**
     * Image lookup asks for orientation too; the file-system fallback overwrites any path the
     * database step left set.
     */
    private boolean getInformation() throws IOException {
        // Try the media database first
        if (getInformationFromMediaDatabase(true)) {
            return true;
        }

        // Try the file system
        return getInformationFromFileSystem(true);
    }


    /**
     * Same lookup without orientation, so the matrix field is left untouched.
     */
    private boolean getVideoInformation() throws IOException {
        // Try the media database first
        if (getInformationFromMediaDatabase(false)) {
            return true;
        }

        // Try the file system
        return getInformationFromFileSystem(false);
    }

    private boolean getInformationFromMediaDatabase(boolean takeOrientation) {
        String[] projection = takeOrientation ? new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.ORIENTATION} : new String[]{MediaStore.Images.ImageColumns.DATA};
        // A null cursor means the Uri cannot be queried, so the file-system fallback runs.
        Cursor cursor = resolver.query(uri, projection, null, null, null);

        if (cursor == null) {
            return false;
        }

        try {
            if (!cursor.moveToFirst()) {
                return false;
            }

            // Get the file path
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            // Every early false still closes the cursor through the finally block.
            if (dataIndex < 0) {
                return false;
            }
            this.path = cursor.getString(dataIndex);

            if (path == null) {
                return false;
            }

            if (takeOrientation) {
                // Get the picture orientation
                int orientationIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
                // A missing orientation column fails the whole step even though path was already
                // assigned.
                if (orientationIndex < 0) {
                    return false;
                }
                int orientationInDegrees = cursor.getInt(orientationIndex);

                // Construct a matrix from it
                this.orientation = new Matrix();
                // Rotation is about the origin; getBitmap only reads the width and height of the
                // mapped rectangle, so the offset does not matter there.
                this.orientation.setRotate(orientationInDegrees);
            }
        } finally {
            // Clean up the cursor
            cursor.close();
        }

        return true;
    }

    private boolean getInformationFromFileSystem(boolean takeOrientation) throws IOException {
        // Take the image path
        this.path = uri.getPath();

        if (path == null) {
            return false;
        }

        if (takeOrientation) {
            // Read EXIF Data
            ExifInterface exif = new ExifInterface(this.path);
            // A missing tag defaults to normal; normal and any value not listed below leave the
            // identity matrix.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Construct a matrix from it
            this.orientation = new Matrix();

            // Decide on the transformations
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    this.orientation.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    this.orientation.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    this.orientation.setScale(1, -1);
                    break;
                // Transpose is a 90 degree rotation followed by a horizontal mirror; transverse
                // uses -90 the same way.
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    this.orientation.setRotate(90);
                    this.orientation.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    this.orientation.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    this.orientation.setRotate(-90);
                    this.orientation.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    this.orientation.setRotate(-90);
                    break;
            }
        }

        return true;
    }


    private boolean getStoredDimensions() throws IOException {
        // Create an input stream of the picture
        InputStream pictureStream = resolver.openInputStream(uri);

        // Create picture options to read only dimensions without saving the bitmap
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // Only the size is decoded, so no pixel memory is allocated for this pass.
        bitmapOptions.inJustDecodeBounds = true;

        // Decode the picture
        BitmapFactory.decodeStream(pictureStream, null, bitmapOptions);

        // Close up the data
        pictureStream.close();

        // BitmapFactory leaves non-positive sizes when it cannot read the stream, which getBitmap
        // turns into InvalidObjectException.
        if (bitmapOptions.outHeight <= 0 || bitmapOptions.outWidth <= 0) {
            return false;
        }
        // Take image sizes as they're stored
        this.storedHeight = bitmapOptions.outHeight;
        this.storedWidth = bitmapOptions.outWidth;

        return true;
    }

    public Bitmap getBitmap(int maxWidth, int maxHeight) throws IOException {
        // Update max dimensions
        MAX_WIDTH = maxWidth;
        MAX_HEIGHT = maxHeight;

        // Take path and orientation
        if (!getInformation()) {
            throw new FileNotFoundException();
        }

        // Take image sizes as they're stored
        if (!getStoredDimensions()) {
            throw new InvalidObjectException(null);
        }

        // Check what the resolution will be with the orientation
        RectF storedDimensions = new RectF(0, 0, this.storedWidth, this.storedHeight);
        // mapRect returns the bounding box, so a 90 degree rotation swaps sides: stored 4000x3000
        // becomes 3000x4000.
        this.orientation.mapRect(storedDimensions);
        int orientedWidth = (int) storedDimensions.width();
        int orientedHeight = (int) storedDimensions.height();

        // Check if width and height exceed those needed
        int samplingRate = 1;

        if (orientedWidth > MAX_WIDTH || orientedHeight > MAX_HEIGHT) {
            // For 3000x4000 with limits 100x100 the samples are 30 and 40 and the smaller, 30, is
            // kept so neither side drops far below its limit; the decoder may round it down to a
            // power of two, and a rounded 0 is treated as 1.
            int widthSample = Math.round((float) orientedWidth / (float) MAX_WIDTH);
            int heightSample = Math.round((float) orientedHeight / (float) MAX_HEIGHT);
            samplingRate = widthSample < heightSample ? widthSample : heightSample;
        }

        // A zero oriented side is rejected before the second decode is attempted.
        if (orientedWidth == 0 || orientedHeight == 0) {
            throw new InvalidObjectException(null);
        }

        // We're ready, prepare the sampling
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = samplingRate;

        // Load the bitmap and take the sampled dimensions
        InputStream sampledStream = resolver.openInputStream(uri);
        Bitmap sampledBitmap;
        try {
            // The second stream is needed because the bounds-only pass consumed and closed the
            // first; outWidth and outHeight now hold the sampled size.
            sampledBitmap = BitmapFactory.decodeStream(sampledStream, null, options);
        } finally {
            sampledStream.close();
        }

        // Orient it
        Bitmap orientedBitmap;

        // Only if needed
        if (!this.orientation.isIdentity()) {
            // The matrix is applied to the whole sampled bitmap, and the unrotated copy is
            // recycled since only the new bitmap is returned.
            orientedBitmap = Bitmap.createBitmap(sampledBitmap, 0, 0, options.outWidth, options.outHeight, this.orientation, false);
            sampledBitmap.recycle();
        } else {
            orientedBitmap = sampledBitmap;
        }

        return orientedBitmap;
    }

    public Bitmap getVideoBitmap() throws IOException {
        // Take path
        if (!getVideoInformation()) {
            throw new FileNotFoundException();
        }

        // Create thumbnail for video
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
    }

    /**
     * Holds whatever the last lookup step assigned, and stays null until getBitmap or
     * getVideoBitmap has run.
     */
    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        // A path set here is replaced the next time getBitmap or getVideoBitmap resolves the Uri.
        this.path = path;
    }
}
