package com.dorralio.android.view;

import android.graphics.Canvas;

/**
 * Draws the background of a CustomButton for its current state.
 */
public interface StateDrawer
{
   /**
    * Width and height are in pixels; state may be any CheckState, DISABLED included.
    */
   void drawState(Canvas canvas, int width, int height, CheckState state);
}
