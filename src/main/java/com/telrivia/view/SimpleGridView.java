package com.telrivia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.dorralio.android.DensityView;

import java.util.ArrayList;

/**
 * A dumb view that simply shows a grid of bitmaps. It can optionally detect clicks.
 */
public class SimpleGridView extends DensityView {
    // Selection
    private int pressedIndex = -1; // Index of the cell that is currently (or may become) pressed in
    private boolean pressed = false; // Whether the cell that may become pressed is actually pressed
    private boolean longPressPending = false; // Whether a Runnable is pending to process a long press
    private final LongPressTask longPressTask = new LongPressTask(this);

    // Layout
    private int columns;
    private int rows;

    // Rendering
    private final ArrayList bitmaps = new ArrayList();
    private final ArrayList weights = new ArrayList();

    // Objects reused for rendering and layout
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    private final RectF cellRect = new RectF();
    private final Rect dirtyRect = new Rect();

    private IndexListener clickListener;
    private IndexPredicate longPressListener;

    public SimpleGridView(Context context) {
        super(context);
        init();
    }

    public SimpleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private final void init() {
    }

    /**
     * Invalidates one cell of the grid
     */
    private void invalidateCell(int idx) {
        layoutCell(idx, cellRect);
        final float margin = scale(0);
        cellRect.inset(-margin, -margin);
        cellRect.roundOut(dirtyRect); // Shift to integer coordinates
        invalidate(dirtyRect);
    }

    /**
     * Layouts the rectangle for one cell of the grid
     */
    private void layoutCell(int idx, RectF out) {
        final float w = getWidth(), h = getHeight();

        // In portrait the column count comes from rows and the row count from columns. Only in
        // landscape are they used as set by setGrid.
        int cols = rows;
        int rows = this.columns;
        if (w > h) { // Grid is transposed in landscape mode
            cols = this.columns;
            rows = this.rows;
        }

        final float margin = scale(8f), spacing = scale(0);
        // Example: width 400, a margin of 8 px, spacing 0 and 3 columns gives (400 - 16) / 3 = 128
        // px per cell.
        float cellWidth  = (w - 2 * margin - (cols - 1) * spacing) / cols;
        float cellHeight = (h - 2 * margin - (rows - 1) * spacing) / rows;

        // Cells fill row by row, so index 4 with 3 columns lands in column 1 of row 1.
        int col = idx % cols;
        int row = idx / cols;

        out.set(col * (cellWidth + spacing) + margin, row * (cellHeight + spacing) + margin,
                col * (cellWidth + spacing) + margin + cellWidth, row * (cellHeight + spacing) + margin + cellHeight);
    }

    /**
     * Method that is called by a LongPressTask after the view has been touched long enough
     */
    final void onLongPressTimeout() {
        // The flag is cleared by ACTION_UP, ACTION_CANCEL or a press-state change in ACTION_MOVE,
        // so a stale task does nothing here.
        if (longPressPending) {
            longPressPending = false;
            // The touched cell has been pressed long enough. Notify the listener; if it accepts, reset the touched state
            boolean accepted = false;

            if (pressed && pressedIndex >= 0 && longPressListener != null)
                accepted  = longPressListener.accept(pressedIndex);

            // If the long press is accepted, the press is dropped so the later ACTION_UP does not
            // also fire a click.
            if (accepted) {
                invalidateCell(pressedIndex);
                pressed = false;
                pressedIndex = -1;
            }
        }
    }

    /**
     * Neither clear nor addImage invalidates the view, so callers must request a redraw
     * themselves.
     */
    public void clear() {
        bitmaps.clear();
        weights.clear();
    }

    public void setGrid(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public void addImage(Bitmap bitmap, float weight) {
        bitmaps.add(bitmap);
        weights.add(weight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        cellRect.set(0, 0, getWidth(), getHeight());
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xff606060);
        canvas.drawRoundRect(cellRect, scale(5), scale(5), fillPaint);

        for (int idx = 0; idx < bitmaps.size(); idx++) {
            Bitmap bitmap = (Bitmap)bitmaps.get(idx);
            if (bitmap == null)
                continue;
            if (pressed && pressedIndex == idx) {
                layoutCell(idx, cellRect);
                float expand = scale(0);
                cellRect.inset(-expand, -expand);

                // Highlight background of pressed cell
                fillPaint.setColor(0x8010a8e0);
                canvas.drawRoundRect(cellRect, scale(5), scale(5), fillPaint);

            }

            // Layout the cell
            layoutCell(idx, cellRect);

            // Draw image into the cell while preserving aspect ratio. The area it covers is limited by the image's weight.
            float width = cellRect.width(), height = cellRect.height();

            // Compares aspect ratios by cross-multiplying, which avoids dividing by a zero width
            // or height.
            if (cellRect.width() * bitmap.getHeight() > bitmap.getWidth() * cellRect.height()) { // Cell is wider than bitmap; choose height
                width = (float)bitmap.getWidth() / (float)bitmap.getHeight() * height;
            } else { // Cell is narrower than bitmap; choose width
                height = (float)bitmap.getHeight() / (float)bitmap.getWidth() * width;
            }

            float minDim = Math.min(cellRect.width(), cellRect.height());
            // Ratio of the fitted image area to the square of the cell's shorter side. Example: a
            // 100x100 cell with a 100x50 fit gives 5000/10000 = 0.5.
            float maxWeight = width * height / (minDim * minDim);
            // The weights list must stay the same length as the bitmaps list, because both are
            // indexed by idx.
            float weight = (float)weights.get(idx);

            // Scales both sides by the square root so the area shrinks to exactly the weight.
            // Example: weight 0.125 against 0.5 gives factor 0.5, so 100x50 becomes 50x25.
            if (maxWeight > weight) { // Bitmap would use too much space; scale it down but preserve aspect ratio
                float scale = (float)Math.sqrt(weight / maxWeight);
                width *= scale;
                height *= scale;
            }

            // Center bitmap inside cell
            cellRect.inset((cellRect.width() - width) * 0.5f, (cellRect.height() - height) * 0.5f);

            fillPaint.setColor(0xffffffff);
            canvas.drawBitmap((Bitmap)bitmaps.get(idx), null, cellRect, fillPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Allow the grid to occupy all the space it gets
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN: {
            pressedIndex = -1;

            // The loop does not stop at the first hit, so if cells overlap the last matching index
            // wins.
            for (int idx = 0; idx < bitmaps.size(); idx++) {
                // Find the hit cell
                layoutCell(idx, cellRect);
                if (cellRect.contains(event.getX(), event.getY()))
                    pressedIndex = idx;
            }

            if (pressedIndex >= 0) {
                // The flag must be set before posting, because the task only acts while the flag
                // is still true. A timer left from an earlier press is dropped first.
                longPressPending = true; // Set a long press timer
                removeCallbacks(longPressTask);
                postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                pressed = true;
                invalidateCell(pressedIndex);
            }
            break;
        }
        case MotionEvent.ACTION_UP: {
            longPressPending = false;
            if (pressedIndex >= 0) {
                if (pressed) {
                    invalidateCell(pressedIndex);
                    pressed = false;
                    // A click is reported only if the finger is still inside the pressed cell on
                    // release.
                    if (clickListener != null)
                        clickListener.onIndexSelected(pressedIndex);
                }
                pressedIndex = -1;
            }
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            if (pressedIndex >= 0) {
                layoutCell(pressedIndex, cellRect);
                boolean stillPressed = cellRect.contains(event.getX(), event.getY());
                if (stillPressed != pressed) {
                    longPressPending = false; // Pressed state has changed; abort long press
                    pressed = stillPressed;
                    invalidateCell(pressedIndex);
                }
            }
            break;
        }
        case MotionEvent.ACTION_CANCEL: {
            longPressPending = false;
            if (pressedIndex >= 0) {
                if (pressed)
                    invalidateCell(pressedIndex);
                pressedIndex = -1;
                pressed = false;
            }
            break;
        }
        }
        // Returning true for every action keeps receiving the rest of the gesture, not just
        // ACTION_DOWN.
        return true;  // Do not propagate to parent
    }

    public void setOnClickListener(IndexListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnLongClickListener(IndexPredicate longPressListener) {
        this.longPressListener = longPressListener;
    }
}
