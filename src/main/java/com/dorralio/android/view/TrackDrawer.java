package com.dorralio.android.view;

import android.graphics.Canvas;

/**
 * Draws the whole content of a DrawView.
 */
public interface TrackDrawer
{
   /**
    * Width and height are the DrawView's size in pixels.
    */
   void drawTrack(Canvas canvas, int width, int height);
}
