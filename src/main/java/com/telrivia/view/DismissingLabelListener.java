/*
 * Label listener wrapper that dismisses its dialog first, then forwards the chosen name to the
 * wrapped listener if one was given.
 */
package com.telrivia.view;

import android.app.AlertDialog;

class DismissingLabelListener implements LabelSelectionListener
{
  private final AlertDialog dialog;
  private final LabelSelectionListener listener;

  DismissingLabelListener(AlertDialog dialog, LabelSelectionListener listener)
  {
    this.dialog = dialog;
    this.listener = listener;
  }

  @Override
  public void onLabelSelected(String name)
  {
    dialog.dismiss();
    if (listener != null)
      listener.onLabelSelected(name);
  }
}
