/*
 * Holds one package-wide Paint with anti-aliasing, bitmap filtering and text flags.
 */
package com.telrivia;

import android.graphics.Paint;

public class SharedPaint 
{
	static final Paint sharedPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
}
