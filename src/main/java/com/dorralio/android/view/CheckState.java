package com.dorralio.android.view;

/**
 * Look of a CustomButton: DISABLED without a listener, PRESSING while the finger is on it.
 */
public enum CheckState
{
   /**
    * values() and ordinal() follow this order, so reordering changes them.
    */
   DISABLED, UNCHECKED, CHECKED, PRESSING
}
