package com.dorralio.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dorralio.android.DensityView;
import com.dorralio.geometry.BoundingBox2;
import com.dorralio.geometry.Point;
import com.dorralio.geometry.Transform;

/**
 * View that shows data through a scale and translation. The listener draws the data and receives
 * one-finger touches; moves the listener allows pan the view, and two fingers pinch-zoom it when
 * the content bounds allow zooming.
 */
public class ZoomView extends DensityView
{
   protected ZoomListener listener = null;
   protected final Transform dataToScreen = new Transform();
   /** data area mapped onto the view; only its left, top and width count */
   private final BoundingBox2 visible = new BoundingBox2();
   /**
    * Zero-sized until onSizeChanged, so fitContent does nothing until the view is laid out.
    */
   private final BoundingBox2 screen = new BoundingBox2(0, 0, 0, 0);
   private final BoundingBox2 content = new BoundingBox2();
   /**
    * hasContent stays false until setContentBounds, and one-finger pans are ignored before that.
    */
   private boolean hasContent = false, zoomable = false, panEnabled = true;
   private float maxScale, alignX, alignY, minScale;
   private boolean pinching = false;
   private float pinchDistance;
   private final Point touchPoint = new Point();
   private final Point lastPoint = new Point();
   private final Point dataPoint = new Point();

   public ZoomView(Context context)
   {
      super(context);
   }

   public ZoomView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   public void setListener(ZoomListener listener)
   {
      this.listener = listener;
   }

   public Transform getDataToScreen()
   {
      return dataToScreen;
   }

   public void enablePan()
   {
      panEnabled = true;
   }

   public void disablePan()
   {
      panEnabled = false;
   }

   /**
    * Fits the bounds into the view, at most at maxScale pixels per data unit. The align values in
    * [0,1] place the content where the view is wider than it (0.5 centres it). The bounds are
    * copied and fitted again whenever the view changes size.
    *
    * @param zoomable whether two fingers may zoom in, up to maxScale, and out to the fit again
    */
   public void setContentBounds(BoundingBox2 bounds, float maxScale, float alignX, float alignY, boolean zoomable)
   {
      content.copyFrom(bounds);
      this.maxScale = maxScale;
      this.alignX = alignX;
      this.alignY = alignY;
      this.zoomable = zoomable;
      hasContent = true;
      fitContent();
   }

   private void fitContent()
   {
      if (hasContent && screen.maxX > 0 && screen.maxY > 0)
      {
         visible.copyFrom(content);
         visible.stretch(screen.getAspectRatio(), alignX, alignY);
         // Pixels per data unit at the fit, capped at maxScale: a width of 1000 over 10 units is
         // 100, so a maxScale of 50 gives 50.
         minScale = Math.min(screen.getWidth() / visible.getWidth(), maxScale);
         // Below the fitting scale the box grows about its aligned point.
         dataPoint.set(visible.minX + alignX * visible.getWidth(), visible.minY + alignY * visible.getHeight());
         // The factor is fit/minScale: 100/50 grows the box twofold, and when the scale is not
         // capped the factor is 1.
         visible.scaleTowards(screen.getWidth() / visible.getWidth() / minScale, dataPoint);
         dataToScreen.setFromBounds(visible, screen);
      }
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldW, int oldH)
   {
      super.onSizeChanged(w, h, oldW, oldH);
      screen.setBounds(0, 0, w, h);
      fitContent();
   }

   @SuppressLint("WrongCall")
   @Override
   protected void onDraw(Canvas canvas)
   {
      if (listener != null)
         listener.drawData(canvas, dataToScreen);
   }

   /**
    * Scales about the screen point by the factor, kept between the fitting scale and maxScale,
    * then moves by the screen distance.
    */
   private void moveView(float factor, float x, float y, float dx, float dy)
   {
      float scale = dataToScreen.scaleLength(1);
      // Clamps the new scale, then turns it back into a factor: scale 40 times 2 is clamped to a
      // maxScale of 50, so the factor becomes 1.25.
      factor = Math.max(minScale, Math.min(Math.max(minScale, maxScale), scale * factor)) / scale;
      touchPoint.set(x, y);
      dataToScreen.inverseTransformPoint(touchPoint, dataPoint);
      // Keeps the data point under the fingers at the same screen spot.
      visible.scaleTowards(1 / factor, dataPoint);
      // dataToScreen still holds the old scale, so the data length of the pan is divided by
      // factor.
      visible.translate(-dataToScreen.inverseScaleLength(dx) / factor, -dataToScreen.inverseScaleLength(dy) / factor);
      dataToScreen.setFromBounds(visible, screen);
      invalidate();
   }

   private static float distance(MotionEvent event)
   {
      // Only pointers 0 and 1 count; any further fingers are ignored.
      return (float)Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
   }

   @Override
   public boolean onTouchEvent(MotionEvent event)
   {
      switch (event.getActionMasked())
      {
         case MotionEvent.ACTION_DOWN:
            pinching = false;
            lastPoint.set(event.getX(), event.getY());
            touchPoint.set(event.getX(), event.getY());
            if (listener != null)
               listener.onTouchDown(touchPoint, dataToScreen);
            break;

         case MotionEvent.ACTION_POINTER_DOWN:
            // A second finger ends the listener's gesture and starts a pinch, unless the listener
            // holds the view still.
            if (!pinching && zoomable && panEnabled && event.getPointerCount() == 2)
            {
               if (listener != null)
                  listener.onTouchUp();
               pinching = true;
               pinchDistance = distance(event);
               lastPoint.set(0.5f * (event.getX(0) + event.getX(1)), 0.5f * (event.getY(0) + event.getY(1)));
            }
            break;

         case MotionEvent.ACTION_MOVE:
            if (pinching)
            {
               // Once a finger lifts mid-pinch, moves do nothing until the last finger is up.
               if (event.getPointerCount() >= 2)
               {
                  float x = 0.5f * (event.getX(0) + event.getX(1)), y = 0.5f * (event.getY(0) + event.getY(1));
                  float d = distance(event);
                  moveView(pinchDistance > 0 ? d / pinchDistance : 1, lastPoint.x, lastPoint.y, x - lastPoint.x, y - lastPoint.y);
                  // Factors are relative to the last move: distances 100, 110 and 121 give 1.1
                  // twice.
                  pinchDistance = d;
                  lastPoint.set(x, y);
               }
            }
            else
            {
               touchPoint.set(event.getX(), event.getY());
               if (listener != null)
               {
                  // The listener gets the transform before this move's pan is applied.
                  listener.onTouchMove(touchPoint, dataToScreen);
                  if (hasContent && panEnabled && listener.isPanAllowed())
                     moveView(1, event.getX(), event.getY(), event.getX() - lastPoint.x, event.getY() - lastPoint.y);
               }
               // Updated even without a pan, so a pan allowed later starts without a jump.
               lastPoint.set(event.getX(), event.getY());
            }
            break;

         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            // After a pinch, onTouchUp was already sent when the pinch began.
            if (!pinching && listener != null)
               listener.onTouchUp();
            pinching = false;
            break;

         default:
            break;
      }
      // Returning true for ACTION_DOWN is what keeps the later events of the gesture coming.
      return true;
   }
}
