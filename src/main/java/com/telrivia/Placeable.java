/*
 * Placed objects that report a model path and colors, and receive shared cached images.
 */
package com.telrivia;

import android.graphics.Bitmap;

import com.telrivia.floorplan.ColorPair;

public interface Placeable 
{
  public abstract String getModelPath ();
  public abstract void setImages (Bitmap[] images);
  public abstract ColorPair getColor();
}
