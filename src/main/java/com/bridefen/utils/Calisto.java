/*
 * Every instance shares one typeface, loaded from assets by the first constructor call and reused
 * afterwards.
 */
package com.bridefen.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView in the Calisto font, read once from assets/fonts/Calisto.ttf.
 */
public class Calisto extends AppCompatTextView {

    /**
     * Static, so it outlives any one view and is read from disk once per process.
     */
    private static Typeface calisto;

    public Calisto(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (calisto == null) {
            calisto = Typeface.createFromAsset(context.getAssets(), "fonts/Calisto.ttf");
        }
        setTypeface(calisto);
    }
}
