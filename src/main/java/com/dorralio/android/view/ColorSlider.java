/*
 * Draws a horizontal strip whose colour varies along one HSL channel while the other two channels
 * stay fixed, and lets the user drag a knob along it to pick that channel's value. setHSL sets the
 * colour and the knob, and onSizeChanged sizes the strip and its bitmap. updatePixels fills the
 * bitmap only after both have happened. During a drag, each move reports the new value through the
 * listener's onScroll, with onDeselect at the start and onSelect at the end. An optional
 * WaveFunction maps knob position to value through ease and back through seek. When it does not
 * loop, its edges colour arrow markers.
 */
package com.dorralio.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorralio.android.ColorUtils;

/**
 * View displays 1-dimensional gradient to select the perceived hue and brightness. 
 * 
 */
public class ColorSlider extends View
{
   private WaveFunction transformation;
   /**
    * step is the knob-position change per pixel column, 1/(width-1), so column 0 maps to 0 and the
    * last column to 1; e.g. width 151 gives 1/150. knobPosition stays within 0..1.
    */
   private float step, knobPosition;
   private Bitmap bitmap;
   /**
    * width and height are the strip's size in pixels, not the view's.
    */
   private int startColor, endColor, leftArrowColor, rightArrowColor, width, height;
   private int channel;
   private boolean vertical = false;
   private final float[] hsl = new float[3];
   private boolean hasValue = false, dragging = false;
   private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
   private final Rect bounds = new Rect();
   /**
    * One int per strip pixel, stored row by row; it is reallocated together with the bitmap.
    */
   private int pixels[] = null;
   private SelectionListener listener;
   private final Path path = new Path();
   
   public ColorSlider(Context context)
   {
      super(context);
      init();
   }

   public ColorSlider(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      init();
   }
   
   /**
    * Used when vertical is set. Hues in the second to fourth sixths of the wheel are darkened in
    * proportion to saturation s; other hues are returned unchanged. The factor falls from 256 to
    * 256-64s across the second sixth, holds there through the third and rises back across the
    * fourth; e.g. hue 0.5 at s 1 gives 256-round((4-3)*64)=192.
    */
   private static int hueShade(float[] hsl)
   {
      int color = ColorUtils.hslToRgb(hsl);
      int factor;
      
      switch ((int)(6*hsl[0]))
      {
         case 1:  factor = 256 - Math.round((6 * hsl[0] - 1) * hsl[1] * 64); break; // r + g
         case 2:  factor = 256 - Math.round(hsl[1] * 64); break;                   // g + b
         case 3:  factor = 256 - Math.round((4 - 6 * hsl[0]) * hsl[1] * 64); break; // g + b
         default: return color;
      }
         
      // Each channel is multiplied by factor/256; e.g. factor=192 turns 255 into 191.
      return 0xFF000000 +
            ((((color >> 16) & 0xFF) * factor << 8) & 0xFF0000) + 
            ((((color >>  8) & 0xFF) * factor) & 0xFF00) +
            (((color & 0xFF) * factor) >> 8);
   }

   private final void init()
   {
   }
   
   /**
    * Each column gets the colour for its position, repeated down every row. The end colours for
    * the round caps are recorded too, and, with a transformation, the arrow colours at its edges.
    */
   private void updatePixels()
   {
      if (bitmap != null)
      {
         // mind that this method might be called if the view have not been set to 
         // its final size yet - so a correct update of the pixels cannot be 
         // guaranteed at this point
         
         // update pixel
         
         for(int x = 0; x < width; x++)
         {
            if (transformation != null)
               hsl[channel] = transformation.ease(x * step);
            else
               hsl[channel] = x * step;
            
            int color = vertical ? hueShade(hsl) : ColorUtils.hslToRgb(hsl);
            
            for(int y = 0; y < height; y++)
               pixels[width * y + x] = color;
         }
         bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

         startColor = pixels[0];
         endColor   = pixels[width-1];
         
         if (transformation != null)
         {
            hsl[channel] = transformation.leftEdge();
            leftArrowColor = vertical ? hueShade(hsl) : ColorUtils.hslToRgb(hsl);
            hsl[channel] = transformation.rightEdge();
            rightArrowColor = vertical ? hueShade(hsl) : ColorUtils.hslToRgb(hsl);
         }
      }
   }
   
   private void invalidateKnob()
   {
      // The box reaches 1.15 heights sideways and 0.65 heights beyond the strip's edges, plus one
      // pixel. That covers the ring's outer edge, which lies 0.7925+0.325=1.1175 heights from its
      // centre. Calling it before and after a move redraws both the old and the new position.
      int radiX = (int)(1.15f * height) + 1, radiY = (int)(0.65f * height) + 1;
      int center = (int)(knobPosition * (width - 1));
      
      invalidate(bounds.left + center - radiX, bounds.top - radiY, 
                 bounds.left + center + 1 + radiX, bounds.bottom + radiY);
   }
   
   private void setKnob(int x)
   {
      invalidateKnob();
      // x is relative to the strip's left edge, and values outside it clamp to 0 or 1; e.g. width
      // 151 and x 75 give 0.5.
      if (x < 0)
         knobPosition = 0;
      else if (x >= width)
         knobPosition = 1;
      else
         knobPosition = x * step;
      invalidateKnob();
      
      if (transformation != null)
         hsl[channel] = transformation.ease(knobPosition);
      else
         hsl[channel] = knobPosition;
      
      if (listener != null)
         listener.onScroll(channel, hsl[channel]);
   }
   
   public void setChannel(int channel, boolean vertical)
   {
      this.channel = channel;
      this.vertical = vertical;
   }
   
   @Override
   protected void onDraw(Canvas canvas)
   {
      if (bitmap != null)
      {
         paint.setStyle(Paint.Style.FILL);
         
         // end of range
         paint.setColor(startColor);
         // Circles of half the strip height at each end give the strip rounded ends in its end
         // colours.
         canvas.drawCircle(bounds.left, 0.5f*(bounds.top + bounds.bottom), 0.5f*height, paint);
         
         if (transformation != null && !transformation.isLooping())
         {
            paint.setColor(leftArrowColor);
            path.rewind();
            // Outward-pointing arrows, drawn only for a non-looping transformation, span 0.8 to
            // 1.4 heights beyond each end.
            path.moveTo(bounds.left - 0.8f*height, bounds.bottom);
            path.lineTo(bounds.left - 1.4f*height, 0.5f*(bounds.top + bounds.bottom));
            path.lineTo(bounds.left - 0.8f*height, bounds.top);
            path.close();
            canvas.drawPath(path, paint);
         }
         
         // other end
         paint.setColor(endColor);
         canvas.drawCircle(bounds.right, 0.5f*(bounds.top + bounds.bottom), 0.5f*height, paint);
         
         if (transformation != null && !transformation.isLooping())
         {
            paint.setColor(rightArrowColor);
            path.rewind();
            path.moveTo(bounds.right + 0.8f*height, bounds.top);
            path.lineTo(bounds.right + 1.4f*height, 0.5f*(bounds.top + bounds.bottom));
            path.lineTo(bounds.right + 0.8f*height, bounds.bottom);
            path.close();
            canvas.drawPath(path, paint);
         }
         
         // bitmap
         
         paint.setColor(0xFFFFFFFF);
         canvas.drawBitmap(bitmap, null, bounds, paint);
         
         // knob
         
         paint.setColor(startColor);
         paint.setStrokeWidth(0.65f*height);
         paint.setStyle(Paint.Style.STROKE);
         paint.setColor(0x40000000);
         // The knob is a translucent black ring centred at knobPosition*(width-1) from the strip's
         // left edge.
         canvas.drawCircle(bounds.left + knobPosition * (width-1), 0.5f*(bounds.top + bounds.bottom), 0.7925f*height, paint);
      }
   }
   
   @Override
   protected void onMeasure(int w, int h)
   {
      setMeasuredDimension(w, h);
   }
   
   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh)
   {
      // The strip takes 68% of the view width, its height is a 7.5th of that, and it is centred;
      // e.g. w 300 gives 204 by 27.
      width = (int)(0.68f * w + 0.5f);
      height = (int)(width / 7.5f + 0.5f);

      bounds.set((w - width)/2, (h - height)/2, (w - width)/2 + width, (h - height)/2 + height);

      if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height)
      {
         bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         pixels = new int[width * height];
      }
      
      step = 1f / (width-1);
      
      // Pixels are filled only once setHSL has supplied a colour; until then the bitmap stays
      // unfilled.
      if (hasValue)
         updatePixels();
   }
   
   @Override
   public boolean onTouchEvent(MotionEvent event)
   {
      switch (event.getActionMasked())
      {
         case MotionEvent.ACTION_DOWN:
            {
               int x = Math.round(event.getX()) - bounds.left;
               // A grab counts only within the same margins that invalidateKnob uses around the
               // strip.
               dragging = x >= -1.15f*height && x < width + 1.15f*height
                     && event.getY() >= bounds.top - 0.65f*height &&
                        event.getY() < bounds.bottom + 0.65f*height;
               
               if (dragging)
               {
                  if (listener != null)
                     listener.onDeselect(channel);
                  setKnob(x);
               }
            }
            break;
            
         case MotionEvent.ACTION_MOVE:
            if (dragging)
               setKnob(Math.round(event.getX()) - bounds.left);
            break;
            
         case MotionEvent.ACTION_CANCEL:
         case MotionEvent.ACTION_UP:
            // Cancel is handled like release, so it also reports onSelect.
            if (dragging)
            {
               if (listener != null)
                  listener.onSelect(channel);
               dragging = false;
               if (transformation != null)
               {
                  // With a transformation, the knob is placed at seek of the chosen value and the
                  // strip is rebuilt.
                  knobPosition = transformation.seek(hsl[channel]);
                  updatePixels();
                  invalidate();
               }
            }
            break;

      default:
         break;
      }
      // Returning true for every event keeps the whole gesture coming to this view.
      return true;
   }
   
   public void setHSL(float[] hsl)
   {
      this.hsl[0] = hsl[0];
      // Hue is always copied. Saturation is forced to 1 when the channel is hue, and lightness to
      // 0.5 unless the channel is lightness.
      if (channel == 0) // hue
         this.hsl[1] = 1;
      else
         this.hsl[1] = hsl[1];
      if (channel == 2) // lightness
         this.hsl[2] = hsl[2];
      else
         this.hsl[2] = 0.5f;
      
      if (transformation != null)
         knobPosition = transformation.seek(hsl[channel]);
      else
         knobPosition = hsl[channel];
      
      hasValue = true;
      
      updatePixels();
      invalidate();
   }
   
   public void setListener(SelectionListener listener)
   {
      this.listener = listener;
   }
   
   /**
    * Like setChannel, this takes effect only at the next setHSL, size change or release; the
    * current strip is not rebuilt.
    */
   public void setTransformation(WaveFunction transformation)
   {
      this.transformation = transformation;
   }
}
