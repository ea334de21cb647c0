/*
 * Callback that receives the chosen label name, as in LabelPicker.
 */
package com.telrivia.view;

public interface LabelSelectionListener
{
  void onLabelSelected(String name);
}
