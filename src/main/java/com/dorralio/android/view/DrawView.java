/*
 * Shows a TrackDrawer's drawing at the view's full size and keeps a BoundingBox2 of the view's
 * pixel extent. The same box object is reused across size changes, so a caller holding it sees the
 * new size. Touches are never consumed.
 */
package com.dorralio.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorralio.geometry.BoundingBox2;

public class DrawView extends View
{
   private BoundingBox2 screenBounds = null;
   private TrackDrawer drawer = null;
   
   public DrawView(Context context)
   {
      super(context);
      init();
   }

   public DrawView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      init();
   }
   
   private final void init()
   {
   }
   
   public BoundingBox2 getScreenBounds()
   {
      // Null until the first size change.
      return screenBounds;
   }
   
   @SuppressLint("WrongCall")
   @Override
   protected void onDraw(Canvas canvas)
   {
      if (drawer != null)
         drawer.drawTrack(canvas, getWidth(), getHeight());
   }
   
   @Override
   protected void onMeasure(int w, int h)
   {
      setMeasuredDimension(w, h);
   }
   
   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh)
   {
      if (screenBounds == null)
         screenBounds = new BoundingBox2(0, 0, w, h);
      else
         screenBounds.setBounds(0, 0, w, h);
   }
   
   @Override
   public boolean onTouchEvent(MotionEvent event)
   {
      // Returning false lets touches pass on to other views.
      return false;
   }
   
   public void setListener(TrackDrawer listener)
   {
      this.drawer = listener;
   }
}
