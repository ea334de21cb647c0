/*
 * Callback invoked with the new Direction whenever a change is reported.
 */
package com.telrivia.view;

public interface DirectionListener {
  void onDirectionChanged(Direction direction);
}
