/*
 * Lets the user choose a shape style from ShapeRegistry.order in a four-column grid and remembers
 * the choice. selectedIndex holds the lasting choice, while pressedIndex and pressed track the
 * touch in progress; both paint their cell blue. Releasing inside the pressed cell makes it the
 * selection and reports its name. showDialog hosts the picker in a dialog that closes on a choice.
 */
package com.telrivia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.telrivia.ShapeRegistry;
import com.telrivia_lite.R;
import com.dorralio.android.DensityView;

public class LabelPicker extends DensityView
{
  private float baseSize = 32.0f;

  /**
   * Index of the current choice, or -1 until one is set.
   */
  private int selectedIndex = -1;
  /**
   * Cell where the current touch began, or -1 when no touch is tracked.
   */
  private int pressedIndex = -1;
  private boolean pressed = false;

  private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG |
					Paint.ANTI_ALIAS_FLAG |
					Paint.SUBPIXEL_TEXT_FLAG |
					Paint.DEV_KERN_TEXT_FLAG);

  private final RectF cellBounds = new RectF();
  private final Rect clipBounds = new Rect();

  private LabelSelectionListener listener;

  private final void init()
  {
  }

  public LabelPicker(Context context, LabelSelectionListener listener)
  {
    super(context);
    init();

    this.listener = listener;
  }

  /**
   * No margin is added, because nothing is drawn past a cell's bounds.
   */
  private void invalidateCell(int index)
  {
    computeCellBounds(index, cellBounds);
    cellBounds.roundOut(clipBounds);
    invalidate(clipBounds);
  }

  /**
   * Example with baseSize 32: index 5 is column 1, row 1, spanning 38.4 to 68 across and 36.8 to
   * 65.6 down.
   */
  private void computeCellBounds(int index, RectF bounds)
  {
    int col = index % 4;
    int row = index / 4;
    float left  = (col * 1.05f + 0.15f)*baseSize;
    float top   = (row * 1.05f + 0.10f)*baseSize;
    float right = left + 0.925f*baseSize;
    float bottom = top + 0.9f*baseSize;
    bounds.set(left, top, right, bottom);
  }

  public static void showDialog(Context context,
				String message, float baseSize,
				String selected,
				LabelSelectionListener listener)
  {
    AlertDialog dialog = new AlertDialog.Builder(context).create();

    dialog.setMessage(message);

    LabelPicker view = new LabelPicker(context,
				       new DismissingLabelListener(dialog,
								   listener));
    view.setBaseSize(baseSize);
    // A name absent from the registry marks the first cell.
    if (selected != null)
      view.setSelectedStyle(selected);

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
    float radius = scale(5.0f);

    for (int i=0; i<ShapeRegistry.order.size(); i++)
      {
	computeCellBounds(i, cellBounds);
	// The background stops 0.925*0.15 units above the cell bottom, and the shape box is then
	// trimmed by the same amount at the top. With baseSize 32 that trim is about 4.4 pixels.
	cellBounds.bottom -= baseSize*0.925f*0.15f;

	paint.setStyle(Paint.Style.FILL);
	if ((selectedIndex == i) || (pressed && (pressedIndex == i)))
	  paint.setColor(0xFF30B0E0);
	else
	  paint.setColor(0xFFC0C0C0);

	canvas.drawRoundRect(cellBounds, radius, radius, paint);

	cellBounds.top += baseSize*0.925f*0.15f;
	ShapeRegistry.drawShape(canvas, cellBounds,
				(String)ShapeRegistry.order.get(i));
      }
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Fits four columns and three rows exactly; baseSize 32 gives 140 by 99 pixels.
    int w = (int)(4.375f*baseSize + 0.5f);
    int h = (int)(3.1f*baseSize + 0.5f);

    setMeasuredDimension(w, h);
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    switch (event.getActionMasked())
      {
      case MotionEvent.ACTION_DOWN:
	// The last cell containing the point wins. If no cell contains it, the rest of the gesture is
	// ignored.
	pressedIndex = -1;
	for (int i=0; i<ShapeRegistry.order.size(); i++)
	  {
	    computeCellBounds(i, cellBounds);
	    if (cellBounds.contains(event.getX(), event.getY()))
	      pressedIndex = i;
	  }

	if (pressedIndex >= 0)
	  {
	    pressed = true;
	    invalidateCell(pressedIndex);
	  }
	break;
      case MotionEvent.ACTION_UP:
	if (pressedIndex >= 0)
	  {
	    if (pressed)
	      {
		pressed = false;

		// Only the old choice needs repainting, because the new cell was already blue while
		// pressed.
		if (selectedIndex >= 0)
		  invalidateCell(selectedIndex);
		selectedIndex = pressedIndex;

		if (listener != null)
		  listener.onLabelSelected((String)ShapeRegistry.
					   order.get(selectedIndex));
	      }
	    pressedIndex = -1;
	  }
	break;
      case MotionEvent.ACTION_MOVE:
	// Repaints only when the finger crosses the cell edge.
	if (pressedIndex >= 0)
	  {
	    computeCellBounds(pressedIndex, cellBounds);
	    boolean contains = cellBounds.contains(event.getX(), event.getY());
	    if (contains != pressed)
	      {
		pressed = contains;
		invalidateCell(pressedIndex);
	      }
	  }
	break;
      case MotionEvent.ACTION_CANCEL:
	// A cancel leaves selectedIndex unchanged.
	if (pressedIndex >= 0)
	  {
	    if (pressed)
	      {
		invalidateCell(pressedIndex);
	      }
	    pressedIndex = -1;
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

  /**
   * Unknown names fall back to index 0 rather than to no selection. No redraw is requested here.
   */
  public void setSelectedStyle(String name)
  {
    selectedIndex = ShapeRegistry.order.indexOf(name);
    if (selectedIndex < 0)
      selectedIndex = 0;
  }

}
