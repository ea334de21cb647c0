package com.dorralio.android.view;

/**
 * Receives the drags on an OctoBar; values are in turns.
 */
public interface ValueListener
{
   void onTouchStart();
   /**
    * The value is in turns: 0.25 is a quarter turn and 1 a full one.
    */
   void onValueChanged(float value);
   void onTouchEnd();
}
