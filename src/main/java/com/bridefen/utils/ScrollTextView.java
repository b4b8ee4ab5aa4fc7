/*
 * Forces a single line with an endlessly repeating marquee, which TextView animates only while the
 * view is selected.
 */
package com.bridefen.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A one-line TextView whose text scrolls sideways once startScroll is called.
 */
public class ScrollTextView extends AppCompatTextView {

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 means repeat forever.
        setMarqueeRepeatLimit(-1);
    }

    public void startScroll() {
        // Clearing then setting selection restarts the marquee even when the view was already
        // selected.
        setSelected(false);
        setSelected(true);
    }
}
