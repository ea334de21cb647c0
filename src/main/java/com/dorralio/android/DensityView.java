/*
 * Converts density-independent lengths to device pixels using the display density, which both
 * constructors read once. It also turns a floating-point region into a clipped integer rectangle
 * to invalidate. Subclasses can read the protected density field directly.
 */
package com.dorralio.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.dorralio.geometry.BoundingBox2;

public class DensityView extends View
{
   protected float density = 1;
   
   public DensityView(Context context)
   {
      super(context);
      initDensity(context);
   }

   public DensityView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      initDensity(context);
   }

   private final void initDensity(Context context)
   {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      
      density = metrics.density;
   }
   
   /**
    * @param dp density-independent length
    * @return length in device pixels
    */
   public final float scale(float dp)
   {
      return density * dp;
   }
   
   public final int toPixels(float dp)
   {
      // Rounds to the nearest pixel; e.g. density 1.5 and 3 dp gives 4.5, which rounds to 5.
      return Math.round(density * dp);
   }
   
   public void invalidateRegion(BoundingBox2 region)
   {
      // Truncates the box to ints and adds one to the right and bottom edges so a partly covered
      // pixel is still redrawn (maxX 10.7 becomes 11), then clamps the result to the view's size.
      invalidate(Math.max(0, (int)region.minX), Math.max(0, (int)region.minY),
            Math.min(getWidth(), (int)region.maxX + 1), Math.min(getHeight(), (int)region.maxY + 1));
   }
}
