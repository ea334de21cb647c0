package com.dorralio.android.view;

import android.graphics.Canvas;

/**
 * Draws the icon or label of a CustomButton over its state background.
 */
public interface ThumbDrawer
{
   /**
    * Width and height are the button's size in pixels.
    */
   void drawThumb(Canvas canvas, int width, int height);
}
