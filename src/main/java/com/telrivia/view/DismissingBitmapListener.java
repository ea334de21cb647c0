/*
 * Bitmap listener wrapper that dismisses its dialog first, then forwards the chosen name to the
 * wrapped listener if one was given.
 */
package com.telrivia.view;

import android.app.AlertDialog;

class DismissingBitmapListener implements BitmapSelectionListener
{
  private final AlertDialog dialog;
  private final BitmapSelectionListener listener;

  DismissingBitmapListener(AlertDialog dialog, BitmapSelectionListener listener)
  {
    this.dialog = dialog;
    this.listener = listener;
  }

  @Override
  public void onBitmapSelected(String name)
  {
    dialog.dismiss();
    if (listener != null)
      listener.onBitmapSelected(name);
  }
}
