package com.telrivia.view;

import android.graphics.Canvas;

/**
 * Draws into a view of the given size and is handed the position of each touch-down in it.
 */
public interface CanvasRenderer
{
  void onTouchDown(float x, float y, int width, int height);
  void onDraw(Canvas canvas, int width, int height);
}
