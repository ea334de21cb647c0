package com.dorralio.android.view;

/**
 * Called when a press on a CustomButton is released.
 */
public interface CompletionListener
{
   /**
    * Takes no arguments; only the release itself is reported.
    */
   void onComplete();
}
