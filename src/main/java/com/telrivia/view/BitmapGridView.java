/*
 * Shows the floor pattern thumbnails in a three-column grid and reports the name of the one
 * tapped. computeCellBounds maps an index to its square cell and is shared by drawing, repainting
 * and hit testing, so all three agree. A tap highlights its cell while the finger stays inside and
 * fires the listener on release there. showDialog hosts the grid in a dialog that closes on a
 * pick.
 */
package com.telrivia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.telrivia.core.ResourceCatalog;
import com.telrivia_lite.R;
import com.dorralio.android.DensityView;

public class BitmapGridView extends DensityView
{
  /**
   * Cell size in pixels. setBaseSize does not request a layout, so set it before the view is
   * measured.
   */
  private float baseSize = 32.0f;

  /**
   * Cell where the current touch began, or -1 when no touch is tracked.
   */
  private int selectedIndex = -1;
  private boolean pressed = false;

  /**
   * Parallel to bitmaps, which holds the thumbnail for each name at the same index.
   */
  private String[] labels = null;
  private Bitmap[] bitmaps = null;

  private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG |
					Paint.ANTI_ALIAS_FLAG |
					Paint.SUBPIXEL_TEXT_FLAG |
					Paint.DEV_KERN_TEXT_FLAG);

  private final RectF cellBounds = new RectF();
  private final Rect clipBounds = new Rect();

  private BitmapSelectionListener listener;

  private final void init()
  {
    labels = ResourceCatalog.FloorPatterns.names();
    bitmaps = new Bitmap[labels.length];

    for (int i=0; i<labels.length; i++)
      {
	bitmaps[i] = ResourceCatalog.FloorPatternThumbnails.load(labels[i]);
      }
  }

  public BitmapGridView(Context context, BitmapSelectionListener listener)
  {
    super(context);
    init();

    this.listener = listener;
  }

  /**
   * Grows the cell by the highlight margin so that the halo is repainted too.
   */
  private void invalidateCell(int index)
  {
    computeCellBounds(index, cellBounds);
    cellBounds.inset(-0.0625f*baseSize, -0.0625f*baseSize);
    cellBounds.roundOut(clipBounds);
    invalidate(clipBounds);
  }

  /**
   * Example with baseSize 32: index 4 is column 1, row 1, so the cell spans 44.8 to 76.8 across
   * and 42 to 74 down.
   */
  private void computeCellBounds(int index, RectF bounds)
  {
    int col = index % 3;
    int row = index / 3;
    float left  = (col * 1.25f + 0.15f)*baseSize;
    float top   = (row * 1.25f + 0.0625f)*baseSize;
    float right = left + 1.0f*baseSize;
    float bottom = top + 1.0f*baseSize;
    bounds.set(left, top, right, bottom);
  }

  public static void showDialog(Context context,
				String message, float baseSize,
				BitmapSelectionListener listener)
  {
    AlertDialog dialog = new AlertDialog.Builder(context).create();

    dialog.setMessage(message);

    BitmapGridView view = new BitmapGridView(context,
				       new DismissingBitmapListener(dialog,
								    listener));
    view.setBaseSize(baseSize);

    FrameLayout layout = new FrameLayout(context);
    layout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						      FrameLayout.LayoutParams.WRAP_CONTENT,
						      Gravity.CENTER));

    dialog.setView(layout);

    dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
		     context.getString(R.string.button_cancel),
		     (DialogInterface.OnClickListener)null);

    dialog.show();
  }

  protected void onDraw(Canvas canvas)
  {
    for (int i=0; i<labels.length; i++)
      {
	computeCellBounds(i, cellBounds);

	paint.setStyle(Paint.Style.FILL);
	canvas.drawBitmap(bitmaps[i], null, cellBounds, paint);

	if (pressed && (selectedIndex == i))
	  {
	    cellBounds.inset(-0.0625f*baseSize, -0.0625f*baseSize);
	    float radius = scale(5.0f);
	    paint.setColor(0x8010A8E0);
	    canvas.drawRoundRect(cellBounds, radius, radius, paint);
	    // drawBitmap uses the paint's alpha, so opaque white is restored for the next thumbnail.
	    paint.setColor(0xFFFFFFFF);
	  }

      }
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Fits three columns and two rows plus the highlight margin; baseSize 32 gives 122 by 82
    // pixels.
    int w = (int)(3.8f*baseSize + 0.5f);
    int h = (int)(2.5625f*baseSize + 0.5f);

    setMeasuredDimension(w, h);
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    switch (event.getActionMasked())
      {
      case MotionEvent.ACTION_DOWN:
	// The last cell containing the point wins. If no cell contains it, the rest of the gesture is
	// ignored.
	selectedIndex = -1;
	for (int i=0; i<labels.length; i++)
	  {
	    computeCellBounds(i, cellBounds);
	    if (cellBounds.contains(event.getX(), event.getY()))
	      selectedIndex = i;
	  }

	if (selectedIndex >= 0)
	  {
	    pressed = true;
	    invalidateCell(selectedIndex);
	  }
	break;
      // Selects only if the finger is still inside the cell where the touch started.
      case MotionEvent.ACTION_UP:
	if (selectedIndex >= 0)
	  {
	    if (pressed)
	      {
		pressed = false;
		if (listener != null)
		  listener.onBitmapSelected(labels[selectedIndex]);
	      }
	    selectedIndex = -1;
	  }
	break;
      case MotionEvent.ACTION_MOVE:
	if (selectedIndex >= 0)
	  {
	    computeCellBounds(selectedIndex, cellBounds);
	    boolean contains = cellBounds.contains(event.getX(), event.getY());
	    if (contains != pressed)
	      {
		pressed = contains;
		invalidateCell(selectedIndex);
	      }
	  }
	break;
      case MotionEvent.ACTION_CANCEL:
	// invalidate only schedules a redraw, so clearing pressed afterwards still removes the
	// highlight.
	if (selectedIndex >= 0)
	  {
	    if (pressed)
	      {
		invalidateCell(selectedIndex);
	      }
	    selectedIndex = -1;
	    pressed = false;
	  }
	break;
      default:
	break;
      }

    return true;
  }

  public void setBaseSize(float unit)
  {
    this.baseSize = unit;
  }

}
