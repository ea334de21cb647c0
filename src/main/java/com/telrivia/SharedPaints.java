package com.telrivia;

import android.graphics.Paint;

/**
 * One Paint shared by the drawers; each sets style, colour and width before drawing.
 */
public class SharedPaints {
    static final Paint sharedPaint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG
            | Paint.SUBPIXEL_TEXT_FLAG
            | Paint.DEV_KERN_TEXT_FLAG);
}
