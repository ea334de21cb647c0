package com.dorralio.android.view;

/**
 * Shows a share of the hue cycle on a ColorSlider. A drag reaches no further than the ends of that
 * share; a release near an end moves the share along, so the next drag goes on in that direction.
 */
public class WaveEasing implements WaveFunction
{
   private final float edge, entry, range;
   /** value at the left end of the slider */
   private float start = 0;

   /**
    * @param edge share of the slider at either end where a release moves the shown range
    * @param entry knob position of the released value after a move, counted from the end the
    *        range moved away from
    * @param range share of the cycle shown on the slider
    */
   public WaveEasing(float edge, float entry, float range)
   {
      this.edge = edge;
      this.entry = entry;
      this.range = range;
   }

   @Override
   public float ease(float position)
   {
      float value = start + position * range;
      // Keeps the value in [0,1): start 0.9, range 0.5 and position 0.4 give 1.1, which is
      // returned as 0.1.
      return value - (float)Math.floor(value);
   }

   @Override
   public float seek(float value)
   {
      // The distance from the left end is taken forward around the cycle.
      float offset = value - start;
      offset -= (float)Math.floor(offset);
      // A position above 1 means the value lies in the hidden part of the cycle.
      float position = offset / range;
      if (position < edge || position > 1 - edge)
      {
         // Values near the right end, or up to halfway round the hidden part, move the range right;
         // all others move it left.
         position = (position > 1 - edge && offset < 0.5f * (1 + range)) ? entry : 1 - entry;
         // Shifts start so that ease(position) returns this value again.
         start = value - position * range;
      }
      return position;
   }

   @Override
   public float leftEdge()
   {
      // Evaluated one edge width beyond the end, so positions outside [0,1] are allowed here.
      return ease(-edge);
   }

   @Override
   public float rightEdge()
   {
      return ease(1 + edge);
   }

   @Override
   public boolean isLooping()
   {
      return range >= 1;
   }
}
