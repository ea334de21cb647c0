package com.dorralio.android.view;

/**
 * Maps knob positions of a ColorSlider (0 to 1) to channel values and back.
 */
public interface WaveFunction
{
   /** @return the channel value at the knob position */
   float ease(float position);
   /** @return the knob position of the value; may move the range shown on the slider */
   float seek(float value);
   /** @return the value just beyond the left end of the slider */
   float leftEdge();
   /** @return the value just beyond the right end of the slider */
   float rightEdge();
   /** @return whether the slider shows the whole cycle, so its ends need no arrows */
   boolean isLooping();
}
