package com.telrivia.view;

import android.graphics.Canvas;

/**
 * Draws grid cells; layoutCell is handed the cell geometry before drawCell.
 */
public interface CanvasRenderer
{
  void layoutCell(float left, float top, int width, int height);
  void drawCell(Canvas canvas, int col, int row);
}
