/*
 * Callback that receives the name of the bitmap picked in a grid.
 */
package com.telrivia.view;

public interface BitmapSelectionListener
{
  void onBitmapSelected(String name);
}
