package com.dorralio.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.dorralio.android.TextLayout;

/**
 * Tile of a fixed size: a picture area drawn by a SeparatorDrawer on top, and below it a text
 * wrapped into lines of the tile width, with room for two lines.
 */
public class WrappedTextView extends View
{
   private final float pictureHeight, margin;
   private final TextLayout layout = new TextLayout();
   private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
   private final RectF textBounds = new RectF();
   private SeparatorDrawer separator = null;

   /**
    * @param width tile width in pixels
    * @param pictureHeight height of the picture area at the top
    * @param textSize text size in pixels
    * @param margin space around the text
    */
   public WrappedTextView(Context context, float width, float pictureHeight, float textSize, float margin)
   {
      super(context);
      this.pictureHeight = pictureHeight;
      this.margin = margin;
      paint.setTextSize(textSize);
      // Two lines are 1 + 1.125 text sizes high, the line pitch of TextLayout.
      setLayoutParams(new ViewGroup.LayoutParams(Math.round(width),
            Math.round(pictureHeight + 2 * margin + 2.125f * textSize)));
   }

   /**
    * Replaces text, colour and picture drawer together; with a null separator the picture area is
    * not drawn.
    */
   public void setText(String text, int color, SeparatorDrawer separator)
   {
      layout.setText(text);
      paint.setColor(color);
      this.separator = separator;
      // Only redraws: the view size is fixed in the constructor and does not follow the text.
      invalidate();
   }

   @Override
   protected void onDraw(Canvas canvas)
   {
      // The (int) cast truncates, so a fractional picture height loses up to one pixel.
      if (separator != null)
         separator.drawSeparator(canvas, getWidth(), (int)pictureHeight);
      // The text box starts below the picture area and keeps the margin on every side.
      textBounds.set(margin, pictureHeight + margin, getWidth() - margin, getHeight() - margin);
      layout.draw(canvas, textBounds, true, false, paint);
   }
}
