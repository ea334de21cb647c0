/*
 * Callback that receives a selected position as an int index.
 */
package com.telrivia.view;

public interface IndexListener
{
  void onIndexSelected(int index);
}
