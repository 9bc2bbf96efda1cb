/*
 * An EditText that takes up to two styled attributes from its XML tag. One sets a drawn underline
 * in the given color as its background, and the other loads a typeface by name through Fontutils.
 * The one-argument constructor has no attributes, so it skips this styling.
 */
package com.belrevex.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.belrevex.R;
import com.belrevex.Utilities.Fontutils;

public class  CustomEditText extends EditText {

    /**
     * Underline color; it stays white unless the first attribute of the styleable is set.
     */
    int bg_color = Color.WHITE;
    Typeface typeface;
    String fontName;



    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inIt(context,attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inIt(context,attrs);
    }

    @TargetApi(21)
    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inIt(context,attrs);
    }

    private void inIt(Context context, AttributeSet attrs) {
        // isInEditMode is true in the layout editor, where the font lookup and custom drawable are
        // skipped; a null attrs means the view was built without XML attributes.
        if (!isInEditMode()&&attrs!=null) {
            TypedArray arra = context.obtainStyledAttributes(attrs, R.styleable.custom_et);

            int indexCount = arra.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int attr = arra.getIndex(i);
                // getIndex gives the position within the custom_et styleable, so 0 and 1 are its
                // first two attributes; only attributes actually present in the XML are visited.
                switch (attr) {
                    // background line color
                    case 0:
                        bg_color =  arra.getColor(attr, Color.WHITE);
                        setBackgroundDrawable(new EdittextBitmap(bg_color));
                        break;
                    // font name
                    case 1:
                        fontName= arra.getString(attr);
                        typeface= Fontutils.getInstance().getFont(context,fontName);
                        setTypeface(typeface);
                        break;
                }
            }
            // The TypedArray must be recycled once reading is done, since it is drawn from a
            // shared pool.
            arra.recycle();
        }
    }
}
