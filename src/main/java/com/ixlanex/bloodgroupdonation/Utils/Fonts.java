/*
 * Loads the regular and bold Titillium Web typefaces from the app's assets once, in the
 * constructor, and hands out those same instances through the getters so callers need not reload
 * the files.
 */
package com.ixlanex.bloodgroupdonation.Utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class Fonts {
    public Typeface typefaceRegular , typefaceTitilliumWebBold;

    public Fonts(AssetManager assetManager) {
        typefaceRegular = Typeface.createFromAsset
                (assetManager, "fonts/TitilliumWeb-Regular.ttf");

        typefaceTitilliumWebBold = Typeface.createFromAsset
                (assetManager, "fonts/TitilliumWeb-Bold.ttf");
    }

    public Typeface getTypefaceRegular() {
        return typefaceRegular;
    }

    public Typeface getTypefaceTitilliumWebBold() {
        return typefaceTitilliumWebBold;
    }
}
