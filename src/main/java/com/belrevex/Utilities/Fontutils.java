package com.belrevex.Utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

/**
 * Loads typefaces from the app's assets by file name and keeps each one, so a font used by many
 * views is read once.
 */
public class Fontutils {

    private static Fontutils fontutils;
    private final HashMap<String, Typeface> typefaces = new HashMap<>();

    public static synchronized Fontutils getInstance() {
        if (fontutils == null)
            fontutils = new Fontutils();
        return fontutils;
    }

    /**
     * fontName is the asset path, e.g. "fonts/Roboto-Regular.ttf". A font that is not in the
     * assets gives null, which leaves the view's own typeface.
     */
    public synchronized Typeface getFont(Context context, String fontName) {
        if (fontName == null)
            return null;
        Typeface typeface = typefaces.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
                typefaces.put(fontName, typeface);
            } catch (RuntimeException e) {
                Log.e("Fontutils", "font not found: " + fontName);
            }
        }
        return typeface;
    }
}
