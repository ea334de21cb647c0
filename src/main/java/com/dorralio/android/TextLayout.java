/*
 * Breaks a string into lines at spaces so that each line fits a width, caching the end index of
 * each line, then draws the lines into a rectangle with optional centring. setText clears the
 * cache. draw wraps lazily, on its first call, using the width of the bounds it receives. Later
 * draws reuse that wrapping even if the bounds change.
 */
package com.dorralio.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public class TextLayout
{
   private String text;
   /**
    * Holds Integer indices, each the exclusive end of a line; the next line starts one past that
    * index, which skips the space.
    */
   private final ArrayList lineEnds = new ArrayList();
   private final Rect bounds = new Rect();

   private void wrapLines(float width, Paint paint)
   {
      lineEnds.clear();
      
      int lastSpace = -1;
      
      for(int i = 0; i < text.length(); i++)
      {
         while (i < text.length() && text.charAt(i) != ' ')
            i++;

         // Measures from the start of the current line up to the end of the word that ends at i.
         paint.getTextBounds(text, lineEnds.isEmpty() ? 0 : (Integer)lineEnds.get(lineEnds.size() - 1) + 1, i, bounds);
         
         if (bounds.width() > width || i+1 >= text.length())
         {
            // On overflow with an earlier space that fits, the line ends at that space and i is
            // rewound so the loop resumes just after it. A single word wider than the width gets a
            // line of its own.
            if (bounds.width() > width && lastSpace >= 0)
            {
               lineEnds.add(lastSpace);
               i = lastSpace;
            }
            else
               lineEnds.add(i);
            lastSpace = -1;
         }
         else
            lastSpace = i;
      }
   }
   
   public void draw(Canvas canvas, RectF bounds, boolean horizontalCenter, boolean verticalCenter, Paint paint)
   {
      if (text != null && !text.isEmpty())
      {
         if (lineEnds.isEmpty())
            wrapLines(bounds.width(), paint);         
         
         float margin = bounds.top;
         
         if (verticalCenter)
            margin = (bounds.top + bounds.bottom - paint.getTextSize() * (1 + 1.125f * (lineEnds.size()-1))) * 0.5f;
         
         int start = 0;
         
         for(int i = 0; i < lineEnds.size(); i++)
         {
            int end = (Integer)lineEnds.get(i);
            float x = bounds.left;
            
            if (horizontalCenter)
            {
               paint.getTextBounds(text, start, end, this.bounds);
               x = (bounds.left + bounds.right - this.bounds.left - this.bounds.right) * 0.5f;
            }
            
            // Each baseline sits 0.85 text sizes below the top of its line, and lines are 1.125
            // sizes apart.
            canvas.drawText(text.substring(start, end), x, margin + paint.getTextSize() * (0.85f + i*1.125f), paint);
            
            start = end+1;
         }
      }
   }
   
   public void setText(String text)
   {
      this.text = text;
      lineEnds.clear();
   }
}
