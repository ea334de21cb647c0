/*
 * Draws one room of a floor plan onto a Canvas, using a Transform from plan units to screen
 * pixels: the filled floor, an outline band with gaps at doors, door highlights and editing
 * guides, plus screen positions for node markers and edge labels. The constructor derives two
 * polygons from layout.floor: nodes, a 0.2 offset, and tmpNodes, with a notch per deep door. These
 * are re-derived only when rebuildNodes or buildEdges is called again. Paths, points, paints and
 * rects are scratch fields reused by every method, so calls on one instance must not overlap.
 */
package com.telrivia;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.telrivia.core.ScreenMetrics;
import com.telrivia.floorplan.Opening;
import com.telrivia.floorplan.Wall;
import com.dorralio.android.AmbientOcclusion;
import com.dorralio.geometry.BoundingBox2;
import com.dorralio.geometry.Corner;
import com.dorralio.geometry.Point;
import com.dorralio.geometry.Polygon2;
import com.dorralio.geometry.Transform;

import java.util.Random;

public class RoomRenderer {

    /**
     * Bits of the flags and renderFlags arguments, which combine; 7 draws the notched interior,
     * the outline and the entrance gap.
     */
    private static final int RENDER_FLAG_INTERIOR = 1;
    private static final int RENDER_FLAG_OUTLINE = 2;
    private static final int RENDER_FLAG_ENTRANCE = 4;
    private static final int RENDER_FLAG_FILL_ALTERNATE_INFILL_COLOR = 8;
    private static final int RENDER_FLAG_FLOOR_NAMES = 0x10;

    /**
     * Floor corners offset by 0.2 plan units and rebuilt by rebuildNodes; the outline runs midway
     * between these and the floor corners.
     */
    private final Polygon2 nodes = new Polygon2();
    /**
     * Floor corners plus four extra corners for each door of non-zero depth, rebuilt by buildEdges
     * and filled when ENTRANCE is set.
     */
    private final Polygon2 tmpNodes = new Polygon2();

    /**
     * FloorPattern for the current floor pattern, replaced only when that pattern changes.
     */
    private FloorPattern shaderCache = null;
    private final Wall layout;

    private final Random random = new Random();
    private final boolean tintOnce;
    private final Point tmpPoint = new Point();
    private final Point tmpPointA = new Point();
    private final Point tmpPointB = new Point();
    private final Path path = new Path();
    private final Point tmpEndpointA = new Point();
    private final Point tmpEndpointB = new Point();
    private final RectF bounds = new RectF();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    /**
     * Screen-space copy of the polygon last filled by drawShape; the ambient occlusion pass reads
     * it.
     */
    private final Polygon2 polygon = new Polygon2();
    private float strokeScale;

    public RoomRenderer(Wall layout, boolean tintOnce, float strokeScale) {
        this.layout = layout;
        this.tintOnce = tintOnce;
        this.strokeScale = strokeScale;
        // Both polygons are built here, before any draw, because drawOutline, drawGuides and
        // drawShape read them.
        rebuildNodes();
        buildEdges();
    }

    /**
     * Strokes a band 0.2 plan units wide, centred on the midpoints between each floor corner and
     * its node. With ENTRANCE set and a door whose side matches a node id, the path starts at that
     * door and walks the nodes, leaving gaps between the door ends that computeDoorEnds gives at
     * depth 0.1. Otherwise it is one closed polygon.
     */
    private void drawOutline(Canvas canvas, Transform transform, int flags) {
        Corner start = null;
        int entranceDoor = 0;
        if ((flags & RENDER_FLAG_ENTRANCE) != 0) {
            for (int i = 0; i < layout.doors.size(); ++i) {
                start = nodes.findCornerById(layout.doors.get(i).side);
                if (start != null) {
                    entranceDoor = i;
                    break;
                }
            }
        }
        path.rewind();
        // The first door matched on the starting side supplies the path's initial moveTo;
        // newSegment holds back lineTo calls until then.
        if (start != null) {
            boolean newSegment = true;
            for (int i = 0; i < nodes.getCornerCount(); ++i) {
                if (!newSegment) {
                    Point.midpoint(layout.floor.getCorner(start.getIndex()), start, tmpPoint);
                    transform.transformPoint(tmpPoint, tmpPointB);
                    path.lineTo(tmpPointB.x, tmpPointB.y);
                }
                // Each door on the current side ends the running segment at end A and restarts it
                // at end B, leaving the doorway open.
                for (int j = 0; j < layout.doors.size(); ++j) {
                    Opening door = layout.doors.get(j);
                    if (door.side == start.getCornerId()) {
                        layout.computeDoorEnds(door, 0, 0.1f, tmpEndpointA, tmpEndpointB);
                        if (!newSegment) {
                            transform.transformPoint(tmpEndpointA, tmpPointB);
                            path.lineTo(tmpPointB.x, tmpPointB.y);
                        }
                        transform.transformPoint(tmpEndpointB, tmpPointB);
                        path.moveTo(tmpPointB.x, tmpPointB.y);
                        newSegment = false;
                    }
                }
                start = start.getNext();
            }
            // Finishes with a line to this corner's midpoint and on to end A of the entrance door,
            // so the path meets its starting end B without a line across the doorway.
            Point.midpoint(layout.floor.getCorner(start.getIndex()), start, tmpPoint);
            transform.transformPoint(tmpPoint, tmpPointB);
            path.lineTo(tmpPointB.x, tmpPointB.y);
            Opening door = layout.doors.get(entranceDoor);
            layout.computeDoorEnds(door, 0, 0.1f, tmpEndpointA, tmpEndpointB);
            transform.transformPoint(tmpEndpointA, tmpPointB);
            path.lineTo(tmpPointB.x, tmpPointB.y);
        } else {
            for (int i = 0; i < nodes.getCornerCount(); ++i) {
                Corner corner = nodes.getCorner(i);
                Point.midpoint(layout.floor.getCorner(corner.getIndex()), corner, tmpPoint);
                transform.transformPoint(tmpPoint, tmpPointB);
                if (i == 0) {
                    path.moveTo(tmpPointB.x, tmpPointB.y);
                } else {
                    path.lineTo(tmpPointB.x, tmpPointB.y);
                }
            }
            path.close();
        }
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        // Butt caps end the stroke exactly at the door ends; the transform scales the 0.2
        // plan-unit width to pixels.
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(transform.scaleLength(0.2f));
        strokePaint.setColor(-3092272);
        canvas.drawPath(path, strokePaint);
    }

    public Corner getNode(int index) {
        return nodes.getCorner(index);
    }

    public void rebuildNodes() {
        nodes.copyOffsetFrom(layout.floor, 0.2f);
    }

    /**
     * Places a marker 32 scaled dp from floor corner index along the bisector of its vertex angle
     * v, with dy negated. The distance is 32 up to a right angle, divided by sin(v/2)·√2 up to a
     * straight angle, and 32/√2 beyond that. Both branch bounds match, giving 32 at π/2 and about
     * 22.6 at π, so the marker moves smoothly; at v = 2π/3 the distance is about 26.1.
     */
    public void computeNodePosition(int index, Transform transform, Point result) {
        Corner corner = layout.floor.getCorner(index);
        transform.transformPoint(corner, result);
        float distance = ScreenMetrics.scaledDpToPxFloat(32);
        float baseAngle = -corner.getEdgeAngle();
        float vertexAngle = corner.getVertexAngle();
        float angle = baseAngle + vertexAngle / 2;
        if (vertexAngle > (float) Math.PI) {
            distance /= (float) Math.sqrt(2);
        } else if (vertexAngle > (float) (Math.PI / 2)) {
            distance = (float) (distance / (Math.sin(vertexAngle / 2.0f) * (float) Math.sqrt(2)));
        }
        float dx = (float) Math.cos(angle) * distance;
        float dy = -(float) Math.sin(angle) * distance;
        result.translate(dx, dy);
    }

    /**
     * Draws a rounded rectangle around door highlightIndex, spanning from 0.2 outside the wall to
     * the door's width inside; nothing is drawn if computeDoorEnds returns false.
     */
    public void drawHighlight(Canvas canvas, Transform transform, int highlightIndex, float strokeWidth) {
        Opening door = layout.doors.get(highlightIndex);
        if (layout.computeDoorEnds(door, 0, 0.2f, tmpEndpointA, tmpEndpointB)) {
            transform.transformPoint(tmpEndpointA, tmpPointA);
            transform.transformPoint(tmpEndpointB, tmpPointB);
            // Angle of the door from end A to end B in screen space; 57.29578 converts radians to
            // degrees for arcTo.
            float angle = (float) Math.atan2(tmpPointB.y - tmpPointA.y, tmpPointB.x - tmpPointA.x);
            float r = 1.5f * strokeWidth;
            path.rewind();
            bounds.set(tmpPointB.x - r, tmpPointB.y - r, tmpPointB.x + r, tmpPointB.y + r);
            // Four quarter arcs start at angle, +90, +180 and +270 degrees: at B and A on the
            // outer line, then at A and B on the inner one. arcTo joins each arc to the previous
            // one with a line, giving a rounded rectangle.
            path.arcTo(bounds, angle * 57.29578f, 90.0f);
            bounds.set(tmpPointA.x - r, tmpPointA.y - r, tmpPointA.x + r, tmpPointA.y + r);
            path.arcTo(bounds, angle * 57.29578f + 90.0f, 90.0f);

            layout.computeDoorEnds(door, 0, -door.width, tmpEndpointA, tmpEndpointB);
            transform.transformPoint(tmpEndpointA, tmpPointA);
            transform.transformPoint(tmpEndpointB, tmpPointB);

            bounds.set(tmpPointA.x - r, tmpPointA.y - r, tmpPointA.x + r, tmpPointA.y + r);
            path.arcTo(bounds, angle * 57.29578f - 180.0f, 90.0f);
            bounds.set(tmpPointB.x - r, tmpPointB.y - r, tmpPointB.x + r, tmpPointB.y + r);
            path.arcTo(bounds, angle * 57.29578f - 90.0f, 90.0f);
            path.close();

            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(-2146391840);
            canvas.drawPath(path, strokePaint);
        }
    }

    /**
     * Fills the floor, then draws outline layers in screen space, as chosen by renderFlags. With
     * ENTRANCE the notched tmpNodes is filled, otherwise layout.floor. The fill uses the cached
     * pattern paint unless ALTERNATE_INFILL_COLOR or FLOOR_NAMES is set, in which case it is a
     * solid color.
     */
    public void drawShape(Canvas canvas, Transform transform, int background, int renderFlags) {
        // The alternate flag replaces the floor color with a fixed color, which also goes to
        // ShapeRegistry.drawAll below.
        int color = (renderFlags & RENDER_FLAG_FILL_ALTERNATE_INFILL_COLOR) == 0
                ? layout.floor.color : -986896;
        if ((renderFlags & RENDER_FLAG_INTERIOR) != 0) {
            if ((renderFlags & RENDER_FLAG_ENTRANCE) != 0) {
                // copyFrom gives polygon the source's corner count; the loop then overwrites each
                // corner with its transformed position.
                polygon.copyFrom(tmpNodes);
                for (int i = 0; i < polygon.getCornerCount(); ++i) {
                    transform.transformPoint(tmpNodes.getCorner(i), polygon.getCorner(i));
                }
            } else {
                polygon.copyFrom(layout.floor);
                for (int i = 0; i < polygon.getCornerCount(); ++i) {
                    transform.transformPoint(layout.floor.getCorner(i), polygon.getCorner(i));
                }
            }

            path.rewind();
            for (int i = 0; i < polygon.getCornerCount(); ++i) {
                Corner corner = polygon.getCorner(i);
                tmpPointB.copyFrom(corner);
                if (i == 0) {
                    path.moveTo(tmpPointB.x, tmpPointB.y);
                } else {
                    path.lineTo(tmpPointB.x, tmpPointB.y);
                }
            }
            path.close();
            if ((renderFlags & RENDER_FLAG_FILL_ALTERNATE_INFILL_COLOR) == 0
                    && (renderFlags & RENDER_FLAG_FLOOR_NAMES) == 0) {
                // Rebuilt only when there is none or the floor's pattern no longer matches, so
                // redraws reuse one FloorPattern; refreshShader applies the same test.
                if (shaderCache == null || (shaderCache.getName() != layout.floor.pattern)) {
                    shaderCache = new FloorPattern(layout.floor.pattern, tintOnce);
                }
                canvas.drawPath(path, shaderCache.getPaint(layout.floor.color, transform));
            } else {
                fillPaint.setColor(color);
                fillPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, fillPaint);
            }
        }
        if ((renderFlags & RENDER_FLAG_OUTLINE) != 0) {
            // polygon is filled only by the interior branch, so without INTERIOR this reads
            // whatever an earlier call left there. Occlusion is drawn before the outline so the
            // band sits over it.
            AmbientOcclusion.draw(canvas, polygon, Math.round(transform.scaleLength(0.12f)));
            drawOutline(canvas, transform, renderFlags);
            if ((renderFlags & RENDER_FLAG_ENTRANCE) != 0) {
                // Drawn last, so these shapes paint over the outline.
                ShapeRegistry.drawAll(canvas, transform, layout, color, background);
            }
        }
    }

    /**
     * Draws editing guides: a thin closed path through the offset nodes and a thicker one through
     * the floor corners. With renderCorners it adds a ringed dot on each corner and a small dot at
     * computeNodePosition for each right-angle corner. Widths and radii are 2, 5, 4, 9 and 3 times
     * strokeScale.
     */
    public void drawGuides(Canvas canvas, Transform transform, boolean renderCorners) {
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(-9408288);
        strokePaint.setStrokeWidth(2.0f * strokeScale);
        path.rewind();
        // Walks nodes using the floor's corner count, so nodes must be rebuilt whenever the floor
        // gains or loses corners.
        for (int i = 0; i < layout.floor.getCornerCount(); ++i) {
            Corner corner = getNode(i);
            transform.transformPoint(corner, tmpPointB);
            if (i == 0) {
                path.moveTo(tmpPointB.x, tmpPointB.y);
            } else {
                path.lineTo(tmpPointB.x, tmpPointB.y);
            }
        }
        path.close();
        canvas.drawPath(path, strokePaint);

        strokePaint.setColor(-4144897);
        strokePaint.setStrokeWidth(5f * strokeScale);
        path.rewind();
        for (int i = 0; i < layout.floor.getCornerCount(); ++i) {
            Corner corner = layout.floor.getCorner(i);
            transform.transformPoint(corner, tmpPointB);
            if (i == 0) {
                path.moveTo(tmpPointB.x, tmpPointB.y);
            } else {
                path.lineTo(tmpPointB.x, tmpPointB.y);
            }
        }
        path.close();
        canvas.drawPath(path, strokePaint);

        if (renderCorners) {
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(-13619072);
            strokePaint.setColor(-1);
            strokePaint.setStrokeWidth(4f * strokeScale);
            float cornerRadius = 9f * strokeScale;
            for (int i = 0; i < layout.floor.getCornerCount(); ++i) {
                transform.transformPoint(layout.floor.getCorner(i), tmpPointA);
                // Fill, then stroke at the same radius, puts a ring around each dot.
                canvas.drawCircle(tmpPointA.x, tmpPointA.y, cornerRadius, fillPaint);
                canvas.drawCircle(tmpPointA.x, tmpPointA.y, cornerRadius, strokePaint);
            }

            float arrowRadius = 3f * strokeScale;
            fillPaint.setColor(-9408288);
            for (int i = 0; i < layout.floor.getCornerCount(); ++i) {
                if (layout.floor.getCorner(i).isRightAngle()) {
                    computeNodePosition(i, transform, tmpPointA);
                    canvas.drawCircle(tmpPointA.x, tmpPointA.y, arrowRadius, fillPaint);
                }
            }
        }
    }

    /**
     * Writes the extent of the offset nodes into the given box, so it includes the outline band
     * beyond the floor.
     */
    public void setBounds(BoundingBox2 bounds) {
        nodes.computeBounds(bounds);
    }

    /**
     * Rebuilds tmpNodes from the floor, adding four corners per door with a non-zero depth; doors
     * run from last to first.
     */
    public void buildEdges() {
        // Starts from a fresh copy of the floor, so repeated calls do not pile up notches.
        tmpNodes.copyFrom(layout.floor);
        for (int i = layout.doors.size() - 1; i >= 0; --i) {
            Opening door = layout.doors.get(i);
            float depth = ShapeRegistry.getDepth(door);
            if (depth == 0) {
                continue;
            }
            Corner corner = tmpNodes.findCornerById(door.side);
            if (corner != null) {
                // four new corners for the opening
                Corner c1 = corner.splitEdge();
                Corner c2 = corner.splitEdge();
                Corner c3 = corner.splitEdge();
                Corner c4 = corner.splitEdge();

                // c4 and c1 sit on the wall line, c2 and c3 are set 0.2 of the depth away, making
                // a notch.
                layout.computeDoorEnds(door, 0, 0, c4, c1);
                layout.computeDoorEnds(door, 0, depth * 0.2f, c3, c2);
            }
        }
    }

    /**
     * Places a label beside the edge from corner index to the next corner: the transformed edge
     * midpoint, moved along the edge angle minus π/2 by up to 32 scaled dp in x and 16 in y. An
     * edge angle of 0 moves it 16 dp toward negative y only; π/2 moves it 32 dp toward positive x.
     */
    public void computeLabelPosition(int index, Transform transform, Point result) {
        Corner corner = layout.floor.getCorner(index);
        Point.midpoint(corner, corner.getNext(), tmpPoint);
        transform.transformPoint(tmpPoint, result);
        float angle = corner.getEdgeAngle() - (float) (Math.PI / 2.0f);
        float dx = ScreenMetrics.scaledDpToPxFloat(32) * (float) Math.cos(angle);
        float dy = ScreenMetrics.scaledDpToPxFloat(16);
        result.translate(dx, (float) Math.sin(angle) * dy);
    }

    /**
     * Brings the cached pattern in line with the floor pattern and copies its color into
     * layout.floor.color, which drawShape later uses for the pattern tint and solid fills.
     */
    public void refreshShader() {
        if (shaderCache == null || (shaderCache.getName() != layout.floor.pattern)) {
            shaderCache = new FloorPattern(layout.floor.pattern, tintOnce);
        }
        layout.floor.color = shaderCache.getColor();
    }
}
