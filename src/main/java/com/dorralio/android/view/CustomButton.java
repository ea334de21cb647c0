/*
 * A button drawn entirely through callbacks. A StateDrawer paints the current state, a ThumbDrawer
 * paints on top, and a CompletionListener is told when a press ends. Without a listener, the
 * button shows as disabled and never becomes pressed. While the pointer moves, pressed tracks
 * whether it is still inside the view. Release or cancel fires the listener only if the pointer
 * was inside when the gesture ended.
 */
package com.dorralio.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomButton extends View
{
   private StateDrawer drawer = null;
   private ThumbDrawer overlay = null;
   private CompletionListener clickListener = null;
   private boolean pressed = false, checked = false;
   
   public CustomButton(Context context)
   {
      super(context);
      init();
   }

   public CustomButton(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      init();
   }
   
   private final void init()
   {
   }
   
   public void setCallbacks(StateDrawer stateDrawer, ThumbDrawer overlayDrawer, CompletionListener listener)
   {
      drawer = stateDrawer;
      overlay = overlayDrawer;
      clickListener = listener;
   }
   
   @SuppressLint("WrongCall")
   @Override
   protected void onDraw(Canvas canvas)
   {
      if (drawer != null)
      {
         CheckState state = CheckState.DISABLED;
         if (clickListener != null)
            state = pressed ? CheckState.PRESSING : checked ? CheckState.CHECKED : CheckState.UNCHECKED;
         drawer.drawState(canvas, getWidth(), getHeight(), state);
      }
      if (overlay != null)
         overlay.drawThumb(canvas, getWidth(), getHeight());
   }
   
   @Override
   protected void onMeasure(int w, int h)
   {
      setMeasuredDimension(w, h);
   }
   
   @Override
   public boolean onTouchEvent(MotionEvent event)
   {
      switch (event.getActionMasked())
      {
         case MotionEvent.ACTION_DOWN:
            if (clickListener != null)
            {
               pressed = true;
               invalidate();
            }
            break;
            
         case MotionEvent.ACTION_MOVE:
            if (clickListener != null)
            {
               // Uses local coordinates, so the view's own extent runs from 0 to its width and
               // height.
               boolean inside = event.getX() >= 0 && event.getX() < getWidth() &&
                     event.getY() >= 0 && event.getY() < getHeight();
               if (inside != pressed)
               {
                  pressed = inside;
                  invalidate();
               }
            }
            break;
            
         case MotionEvent.ACTION_CANCEL:
         // Cancel is handled like up, so a cancelled press still completes while the pointer is
         // inside.
         case MotionEvent.ACTION_UP:
            if (pressed)
            {
               pressed = false;
               invalidate();
               if (clickListener != null)
                  clickListener.onComplete();
            }
            break;

      default:
         break;
      }
      // Consuming every event keeps the whole gesture coming to this view.
      return true;
   }
   
   public void setChecked(boolean b)
   {
      // Checked affects only which state is drawn.
      checked = b;
      invalidate();
   }
}
