/*
 * A TextView that takes up to two styled attributes from its XML tag. One draws an underline in
 * the given color as its background, and the other applies a typeface loaded by name through
 * Fontutils. The one-argument constructor skips both.
 */
package com.belrevex.customview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrevex.R;
import com.belrevex.Utilities.Fontutils;

@SuppressLint("AppCompatCustomView")
public class CustomTextview extends TextView {


    Typeface typeface;
    String fontName;
    /**
     * Underline color; it stays white unless the first attribute is present.
     */
    int bg_color=Color.WHITE;

    public CustomTextview(Context context) {
        super(context);
    }

    public CustomTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
         inIt(context,attrs);
    }

    public CustomTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inIt(context,attrs);
    }

    @TargetApi(21)
    public CustomTextview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inIt(context,attrs);
    }



    private void inIt(Context context, AttributeSet attrs) {
        // Styling is skipped in the layout editor and when the view is created without XML
        // attributes.
        if(!isInEditMode()&&attrs!=null){
            TypedArray arra=context.obtainStyledAttributes(attrs,R.styleable.custom_tv);

            int indexCount= arra.getIndexCount();
            for (int a=0; a<indexCount;a++){
                int attr=arra.getIndex(a);
                // getIndex returns the position within the custom_tv styleable, so 0 and 1 are its
                // first two attributes; attributes not set in XML are not visited.
                switch (attr){
                    // background line color
                    case 0:
                        bg_color= arra.getColor(attr,Color.WHITE);
                        setBackgroundDrawable(new EdittextBitmap(bg_color));
                        break;
                    // font name
                    case 1:
                        fontName=arra.getString(attr);
                        typeface= Fontutils.getInstance().getFont(context,fontName);
                        setTypeface(typeface);
                        break;
                }
            }
            // The TypedArray comes from a shared pool and has to be recycled after reading.
            arra.recycle();
        }
    }
}
