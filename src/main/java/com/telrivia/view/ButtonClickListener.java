package com.telrivia.view;

/**
 * Notification that a button was clicked.
 */
public interface ButtonClickListener
{
  /**
   * PseudoDialog calls this when a press released on the button ends.
   */
  void onButtonClick();
}
