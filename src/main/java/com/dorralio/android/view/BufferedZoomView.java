/*
 * Caches the ZoomView's drawing in an offscreen bitmap the size of the view. Each draw re-renders
 * only the union of the regions invalidated since the last draw, then copies the bitmap to the
 * screen. Every invalidate variant, and invalidateRegion, widens the shared dirty box, and onDraw
 * resets it afterwards. init renders the whole view into the buffer and sets rendering, which
 * stops onDraw from re-rendering dirty parts until clearBuffer is called. A DrawingZoomListener
 * can paint an overlay over the copied bitmap.
 */
package com.dorralio.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;

import com.dorralio.geometry.BoundingBox;
import com.dorralio.geometry.BoundingBox2;

public class BufferedZoomView extends ZoomView
{
   private int width, height;
   private int backgroundColor;
   private boolean rendering = false;
   private Bitmap buffer = null;
   private Canvas bufferCanvas = null;
   /**
    * Bytes held by the buffer, or -1 before the first size; e.g. a 100x50 view uses 20000.
    */
   private int memoryUsage = -1;
   private final BoundingBox dirty = new BoundingBox();
   private final Rect bounds = new Rect();
   private final Paint paint = new Paint(0);
   
   public BufferedZoomView(Context context)
   {
      super(context);
      initPaint();
   }

   public BufferedZoomView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      initPaint();
   }
   
   private final void initPaint()
   {
      paint.setColor(0xFFFFFFFF);
   }
   
   @SuppressLint("WrongCall")
   public void init()
   {
      // Needs the buffer canvas, so it must run only after onSizeChanged has given the view a
      // size.
      rendering = true;
      // REPLACE discards any clip left by an earlier partial redraw, so the whole buffer is
      // repainted.
      bufferCanvas.clipRect(0, 0, width, height, Region.Op.REPLACE);
      bufferCanvas.drawColor(backgroundColor);
      super.onDraw(bufferCanvas);
   }
   
   @Override
   public void invalidateRegion(BoundingBox2 region)
   {
      super.invalidateRegion(region);
      dirty.includeBounds(region);
   }
   
   public void clearBuffer()
   {
      rendering = false;
      dirty.reset();
   }
   
   public int getBufferMemoryConsumption()
   {
      return memoryUsage;
   }
   
   @Override
   public void invalidate()
   {
      super.invalidate();
      dirty.include(0, 0);
      dirty.include(width, height);
   }
   
   @Override
   public void invalidate(int l, int t, int r, int b)
   {
      super.invalidate(l, t, r, b);
      dirty.include(l, t);
      dirty.include(r, b);
   }
   
   @Override
   public void invalidate(Rect dirty)
   {
      super.invalidate(dirty);
      this.dirty.include(dirty.left, dirty.top);
      this.dirty.include(dirty.right, dirty.bottom);
   }
   
   @Override
   protected void onDraw(Canvas canvas)
   {
      if (buffer != null)
      {
         if (!rendering && !dirty.isDegenerate()) {
            // Limits clearing and redrawing to the dirty box, clamped to the buffer, so unchanged
            // pixels keep their cached content.
            bufferCanvas.clipRect(Math.max(0, dirty.minX), Math.max(0, dirty.minY), 
                  Math.min(width, dirty.maxX), Math.min(height, dirty.maxY), Region.Op.REPLACE);
            bufferCanvas.drawColor(backgroundColor);
            super.onDraw(bufferCanvas);
         }
         canvas.drawBitmap(buffer, null, bounds, paint);
         if (listener != null && (listener instanceof DrawingZoomListener))
            ((DrawingZoomListener)listener).drawOverlay(canvas, dataToScreen);
      }
      // Resets even when no buffer exists; onSizeChanged marks the whole view dirty again once the
      // buffer is created.
      dirty.reset();
   }
   
   @Override
   protected void onSizeChanged(int w, int h, int oldW, int oldH)
   {
      super.onSizeChanged(w, h, oldW, oldH);
      width = getWidth();
      height = getHeight();
      bounds.set(0, 0, width, height);
      // A fresh bitmap is allocated on every size change, and the whole area is then marked dirty
      // so that it is fully rendered.
      buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      memoryUsage = width * height * 4;
      bufferCanvas = new Canvas(buffer);
      dirty.include(0, 0);
      dirty.include(width, height);
   }
   
   @Override
   public void setBackgroundColor(int color)
   {
      super.setBackgroundColor(color);
      backgroundColor = color;
   }
}
