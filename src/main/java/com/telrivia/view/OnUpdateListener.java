package com.telrivia.view;

/**
 * Notification that something was updated.
 */
public interface OnUpdateListener
{
  void onUpdate();
}
