package com.dorralio.android.view;

import android.graphics.Canvas;

import com.dorralio.geometry.Transform;

/**
 * ZoomListener that also draws an overlay above the buffered content of a BufferedZoomView.
 */
public interface DrawingZoomListener extends ZoomListener
{
   /**
    * dataToScreen maps data coordinates to screen pixels, as in ZoomListener.
    */
   void drawOverlay(Canvas canvas, Transform dataToScreen);
}
