package com.dorralio.android.view;

/**
 * Receives the drags on a ColorSlider; the int is the slider's colour channel.
 */
public interface SelectionListener
{
   /** A drag starts. */
   void onDeselect(int channel);
   /** The knob moved to the given channel value. */
   void onScroll(int channel, float value);
   /** The drag ended. */
   void onSelect(int channel);
}
