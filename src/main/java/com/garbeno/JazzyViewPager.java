/*
 * A ViewPager subclass that adds only the two platform constructors and one public static colour
 * field. That field defaults to white and is shared by all instances; any code can change it.
 */
package com.garbeno;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager whose pages may be wrapped in an OutlineContainer; {@link #a} is the colour of that
 * outline, shared by all pagers.
 */
public class JazzyViewPager extends ViewPager {

    /** Outline colour. */
    public static int a = Color.WHITE;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
