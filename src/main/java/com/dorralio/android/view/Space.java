/*
 * A view that occupies layout space but never draws. It makes itself invisible when created
 * visible, and its draw does nothing. Its measured size is the suggested minimum width and height,
 * limited by the parent's measure spec.
 */
package com.dorralio.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public final class Space extends View
{
   public Space(Context context) {
       this(context, null);
   }

   public Space(Context context, AttributeSet attrs) {
       this(context, attrs, 0);
   }

   public Space(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      // Only VISIBLE becomes INVISIBLE, which keeps the view's layout space; GONE is left as is,
      // so such a view takes no space.
      if (getVisibility() == VISIBLE)
         setVisibility(INVISIBLE);
   }

   @Override
   public void draw(Canvas canvas)
   {
   }
   
   private static int measureDimension(int suggested, int measureSpec)
   {
       int result;
       int specMode = MeasureSpec.getMode(measureSpec);
       int specSize = MeasureSpec.getSize(measureSpec);

       switch (specMode)
       {
         case MeasureSpec.UNSPECIFIED:
            result = suggested;
            break;
          case MeasureSpec.EXACTLY:
              result = specSize;
              break;
          case MeasureSpec.AT_MOST:
              // The suggested minimum is capped by the limit; e.g. suggested 40 and limit 30 gives
              // 30.
              result = Math.min(suggested, specSize);
              break;
          default:
              result = suggested;
       }

       return result;
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
       setMeasuredDimension(measureDimension(getSuggestedMinimumWidth(), widthMeasureSpec),
                measureDimension(getSuggestedMinimumHeight(), heightMeasureSpec));
   }
}
