/*
 * Text view that sets its own typeface from an asset path given in XML through the myFontTextView
 * styleable, falling back to the regular Titillium Web file when no path is given.
 */
package com.ixlanex.bloodgroupdonation.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlanex.bloodgroupdonation.R;

public class myFontSpecialTextView extends AppCompatTextView {

    public myFontSpecialTextView(final Context context) {
        super(context);
        // The attributes field is still null when this runs, so this constructor always gets the
        // default font.
        setCustomFont(context, attributes);
    }

    public myFontSpecialTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public myFontSpecialTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    AttributeSet attributes;

    private void setCustomFont(final Context context, final AttributeSet attrs) {
        TypedArray a = null;
        String fontName = null;
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs, R.styleable.myFontTextView);
            // Index 0 is the first attribute of the myFontTextView styleable.
            fontName = a.getString(0);
        }
        if (fontName == null)
            fontName = "fonts/TitilliumWeb-Regular.ttf";
        setCustomFont(context, fontName);
        if (a != null) {
            // The TypedArray is recycled only after the font is applied, and only when one was
            // obtained.
            a.recycle();
        }

    }

    public boolean setCustomFont(final Context context, final String asset) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), asset);
        } catch (final Exception e) {
            Log.e("textView", "Could not get typeface", e);
            return false;
        }

        setTypeface(typeface);
        return true;
    }
}
