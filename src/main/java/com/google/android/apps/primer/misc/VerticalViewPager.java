package com.google.android.apps.primer.misc;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The vertical pager of the questionnaire: the VerticalViewPager of fr.castorflex (stubs/) under
 * the name the app imports.
 */
public class VerticalViewPager extends fr.castorflex.android.verticalviewpager.VerticalViewPager {

    public VerticalViewPager(Context context) {
        super(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
