/*
 * Draws a soft shadow along a polygon's edges, inside its slightly expanded outline. It paints the
 * polygon into a shared bitmap of at most 512×512 pixels, blurs that bitmap and stretches the
 * result back over the polygon's visible bounds. draw first clips the polygon's bounds to the
 * canvas. It reuses the cached bitmap when the radius and polygon are unchanged and the cached
 * area still covers what is needed. Otherwise it paints three colour bands, copies them into
 * pixels, runs ColumnBlurTask over every column and only then RowBlurTask over every row, and
 * writes the pixels back. The bitmap, scratch objects and task arrays are static and shared by
 * every call, so calls must run one after another.
 */
package com.dorralio.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.dorralio.Log2;
import com.dorralio.ThreadPool;
import com.dorralio.geometry.BoundingBox2;
import com.dorralio.geometry.Point;
import com.dorralio.geometry.Polygon2;

@SuppressWarnings("WeakerAccess")
public class AmbientOcclusion {
    /**
     * Canvas area the cached bitmap currently covers; the cache is reused only while it contains
     * the area now needed.
     */
    private static final Rect dirtyRect = new Rect();
    /**
     * Part of the bitmap that maps onto that area; it is set before the extra row and column are
     * added, so those are blurred but never drawn.
     */
    private static final Rect bufferRect = new Rect();

    private static final Paint paint = new Paint(387);

    /**
     * Radius and polygon of the cached bitmap; -1 matches no radius and so forces a redraw.
     */
    private static int lastRadius = -1;
    private static final Polygon2 lastShape = new Polygon2();
    private static RowBlurTask[] rowTasks = null;
    private static ColumnBlurTask[] columnTasks = null;

    private static final Rect shapeRect = new Rect();
    private static final Path path = new Path();
    private static final BoundingBox2 shapeBox = new BoundingBox2();
    private static final Rect clipRect = new Rect();
    private static final Polygon2 scratchShape = new Polygon2();

    private static final int SIZE = 512;
    private static final Bitmap buffer = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    private static final Canvas bufferCanvas = new Canvas(buffer);
    /**
     * ARGB words read from the bitmap with a stride of the current buffer width, shared by both
     * blur task types.
     */
    static final int[] pixels = new int[SIZE * SIZE];

    /**
     * Equals SIZE × SIZE × 4, the byte size of the ARGB_8888 bitmap.
     */
    public static int memoryBytes() {
        return 1048576;
    }

    public static void draw(Canvas canvas, Polygon2 shape, int radius) {

        canvas.getClipBounds(clipRect);
        // Grows the clip by the radius so the blurred area reaches one radius past the visible
        // edge and pixels near that edge still see their neighbours.
        clipRect.inset(-radius, -radius);
        shape.computeBounds(shapeBox);
        // The +1 makes the integer rect still cover the fractional max corner.
        shapeRect.set((int) shapeBox.minX, (int) shapeBox.minY, (int) shapeBox.maxX + 1, (int) shapeBox.maxY + 1);
        // The intersect also trims shapeRect to the grown clip; no overlap means nothing is
        // visible.
        if (!shapeRect.intersect(clipRect)) {
            return;
        }

        // inflate rect by a small margin
        int inset = Math.max(shapeRect.width(), shapeRect.height()) / (SIZE - 2) + 1;
        // Margin is about one buffer pixel in canvas units, e.g. a 1020-wide rect gives 1020 / 510
        // + 1 = 3.
        shapeRect.inset(-inset, -inset);

        // recompute shadow if radius, shape or visible area has changed
        if (radius != lastRadius
                || !shape.equals(lastShape)
                || !dirtyRect.contains(shapeRect)) {

            // Start time for the verbose timing log below.
            long t = System.nanoTime();

            // remember shape
            dirtyRect.set(shapeRect);
            lastRadius = radius;
            lastShape.copyFrom(shape);

            // scale buffer to full detail but not more than SIZE pixels per side
            int bufferWidth;
            int bufferHeight;
            // Example: a 1024 × 300 area becomes a 512 × 150 buffer (300 × 512 / 1024 in integer
            // division), while an area whose longer side is under SIZE is copied 1:1.
            if (dirtyRect.width() >= dirtyRect.height()) {
                if (dirtyRect.width() < SIZE) {
                    bufferWidth = dirtyRect.width();
                    bufferHeight = dirtyRect.height();
                } else {
                    bufferWidth = SIZE;
                    bufferHeight = Math.round(dirtyRect.height() * SIZE / dirtyRect.width());
                }
            } else {
                if (dirtyRect.height() < SIZE) {
                    bufferWidth = dirtyRect.width();
                    bufferHeight = dirtyRect.height();
                } else {
                    bufferWidth = Math.round(dirtyRect.width() * SIZE / dirtyRect.height());
                    bufferHeight = SIZE;
                }
            }
            bufferRect.set(0, 0, bufferWidth, bufferHeight);
            // Canvas-to-buffer scale per axis; the buffer radius uses the x scale, so for 1024 ×
            // 300 and radius 20, xf = 0.5 and r = 10.
            final float xf = bufferWidth / (float) dirtyRect.width();
            final float yf = bufferHeight / (float) dirtyRect.height();
            final int r = Math.round(radius * xf);

            // process one extra row and column where the buffer allows it
            if (bufferWidth < SIZE) {
                bufferWidth++;
            }
            if (bufferHeight < SIZE) {
                bufferHeight++;
            }

            // bail out if radius or buffer is too small
            if (r == 0 || bufferWidth < 2 * r || bufferHeight < 2 * r) {
                // dirtyRect and lastShape were already updated, so without this the next call
                // would pass the cache check and draw a bitmap never filled for this area.
                lastRadius = -1;
                return;
            }

            // clear buffer to opaque black
            paint.setColor(0xff << 24);
            // Covers the extra row and column too; black leaves the red, green and blue bytes at
            // 0, meaning no shadow and no coverage.
            bufferCanvas.drawRect(0, 0, bufferWidth, bufferHeight, paint);

            // fill shape expanded by one buffer pixel diagonal in red
            final float diagonal = (float) Math.sqrt(2) / xf;
            // The offset is sqrt(2) buffer pixels converted to polygon units, i.e. one pixel
            // diagonal; with xf = 0.5 it is about 2.83.
            scratchShape.copyOffsetFrom(shape, diagonal);
            path.rewind();
            // Each corner is mapped from canvas coordinates to buffer pixels relative to the
            // cached area.
            for (int i = 0; i < scratchShape.getCornerCount(); i++) {
                final Point p = scratchShape.getCorner(i);
                if (i == 0) {
                    path.moveTo((p.x - dirtyRect.left) * xf, (p.y - dirtyRect.top) * yf);
                } else {
                    path.lineTo((p.x - dirtyRect.left) * xf, (p.y - dirtyRect.top) * yf);
                }
            }
            path.close();
            paint.setStyle(Paint.Style.FILL);
            // Red byte 255 with blue and green 0: only pixels inside this expanded outline can get
            // shadow, since RowBlurTask clears every pixel whose red byte is 0.
            paint.setColor(0xffff0000);
            bufferCanvas.drawPath(path, paint);

            // fill shape shrunk by most of the radius in white
            scratchShape.copyOffsetFrom(shape, -r * 0.875f / xf);
            // The white core above is inset by seven eighths of the buffer radius, converted back
            // to polygon units: r = 10 and xf = 0.5 give 17.5.
            path.rewind();
            for (int i = 0; i < scratchShape.getCornerCount(); i++) {
                final Point p = scratchShape.getCorner(i);
                if (i == 0) {
                    path.moveTo((p.x - dirtyRect.left) * xf, (p.y - dirtyRect.top) * yf);
                } else {
                    path.lineTo((p.x - dirtyRect.left) * xf, (p.y - dirtyRect.top) * yf);
                }
            }
            path.close();
            // White sets blue and green to 255; blue is the byte both blurs average and green
            // keeps the unblurred copy that ColumnBlurTask subtracts, so the two must start equal.
            paint.setColor(0xffffffff);
            bufferCanvas.drawPath(path, paint);

            // blur image to simulate falloff
            if (columnTasks == null) {
                // Tasks are created once, one per processor, and reconfigured on every redraw.
                rowTasks = new RowBlurTask[ThreadPool.processorCount];
                columnTasks = new ColumnBlurTask[ThreadPool.processorCount];
                for (int i = 0; i < ThreadPool.processorCount; i++) {
                    rowTasks[i] = new RowBlurTask();
                    columnTasks[i] = new ColumnBlurTask();
                }
            }
            // extract pixels from bitmap
            buffer.getPixels(pixels, 0, bufferWidth, 0, 0, bufferWidth, bufferHeight);

            // compute number of segments
            final int segments = bufferWidth * bufferHeight >= 256 * 256 ? ThreadPool.processorCount : 1;

            // setup parameters
            for (int i = 0; i < segments; i++) {
                // Segment i covers [i·n/s, (i+1)·n/s), so the ranges tile the buffer with no gaps;
                // e.g. n = 150 rows and s = 4 give 0–37, 37–75, 75–112 and 112–150.
                rowTasks[i].configure(bufferWidth, bufferHeight, r, i * bufferHeight / segments, (i + 1) * bufferHeight / segments);
                columnTasks[i].configure(bufferWidth, bufferHeight, r, i * bufferWidth / segments, (i + 1) * bufferWidth / segments);
            }

            // compute blur, columns first, then rows
            if (segments == 1) {
                // Buffers under 256 × 256 pixels run both passes on the calling thread.
                columnTasks[0].run();
                rowTasks[0].run();
            } else {
                for (int i = 0; i < segments; i++) {
                    ThreadPool.execute(columnTasks[i]);
                }
                // Each row task reads whole rows that several column tasks wrote, so every column
                // task must finish first.
                ThreadPool.awaitAll();

                for (int i = 0; i < segments; i++) {
                    ThreadPool.execute(rowTasks[i]);
                }
                ThreadPool.awaitAll();
            }

            // update bitmap with new pixels
            buffer.setPixels(pixels, 0, bufferWidth, 0, 0, bufferWidth, bufferHeight);

            // Logs the pixel count and the elapsed milliseconds.
            Log2.verboseValues("TIME AmbientOcclusion2.draw(): pixels, ms", bufferWidth * bufferHeight, (System.nanoTime() - t) * 0.000001f);
        }


        // draw blurred shadow
        canvas.drawBitmap(buffer, bufferRect, dirtyRect, paint);
    }
}
