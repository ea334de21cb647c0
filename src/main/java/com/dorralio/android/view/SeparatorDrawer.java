package com.dorralio.android.view;

import android.graphics.Canvas;

/**
 * Draws the picture area of a WrappedTextView, above its text.
 */
public interface SeparatorDrawer
{
   /**
    * Width is the tile width; height is the picture area's height in pixels.
    */
   void drawSeparator(Canvas canvas, int width, int height);
}
