package com.dorralio.android.view;

import android.graphics.Canvas;

import com.dorralio.geometry.Point;
import com.dorralio.geometry.Transform;

/**
 * Content of a ZoomView. Touch points are in screen pixels; the transform maps data to screen, so
 * inverseTransformPoint gives the data point.
 */
public interface ZoomListener
{
   void drawData(Canvas canvas, Transform dataToScreen);
   /**
    * ZoomView reuses this Point between events; copy it to keep it.
    */
   void onTouchDown(Point screenPoint, Transform dataToScreen);
   void onTouchMove(Point screenPoint, Transform dataToScreen);
   /**
    * Also sent when a pinch begins, and then not again at release.
    */
   void onTouchUp();
   /** Asked on every move of one finger: whether the move pans the view. */
   boolean isPanAllowed();
}
