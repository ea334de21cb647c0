/*
 * Two drawing modes share this state. drawAt records an icon rectangle and calls drawBody, whose
 * fillQuad calls are placed relative to it. prepare moves the opening's endpoints to screen space
 * and derives the pixel direction, its length and its normal, then calls drawSymbol, whose hinge
 * and panel calls build on that state. One Paint, Path and set of scratch points serve every call,
 * so each draw must finish before the next begins.
 */
package com.telrivia;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.dorralio.geometry.Point;
import com.dorralio.geometry.Transform;
import com.dorralio.geometry.Vector2;

// Base class for door, window and passage symbols, drawn on the plan and as palette icons.
abstract class PlanSymbol
{
	protected final Vector2 direction = new Vector2();
	protected int fillColor;
	protected int strokeColor;
	protected float scale;
	/**
	 * Opening length in screen pixels; subclasses express hinge radii and insets in it.
	 */
	protected float unitLength;
	private Canvas canvas = null;
	private final Point startPoint = new Point();
	private final Point endPoint = new Point();
	private final Vector2 normal = new Vector2();
	private float centerX;
	private float centerY;
	private float height;
	private ShadowShader shadow = null;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
	private int cacheKey;

	public abstract String getName();

	public float getDepth()
	{
		return 0.0f;
	}

	/**
	 * Palette icon path: coordinates passed to fillQuad are fractions of the rect height
	 * around its centre.
	 */
	public void drawAt(Canvas canvas, RectF rect)
	{
		this.canvas = canvas;
		centerX = rect.centerX();
		centerY = rect.centerY();
		height = rect.height();

		drawBody();
	}

	public void prepare(Canvas canvas, Transform transform, Point start, Point end, int strokeColor, int fillColor, int cacheKey)
	{
		this.canvas = canvas;
		scale = transform.scaleLength(1);
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;

		this.cacheKey = cacheKey;

		// ... transform the points
		transform.transformPoint(start, startPoint);
		transform.transformPoint(end, endPoint);
		direction.setFromPoints(startPoint, endPoint);

		unitLength = direction.getLength();

		normal.copyFrom(direction);
		normal.rotate90Ccw();
		
		// Cleared so the first shadow-filled panel after each prepare fetches the cached gradient
		// for this cacheKey and updates it to these endpoints.
		shadow = null;

		drawSymbol();
	}

	protected abstract void drawSymbol();

	protected abstract void drawBody();

	private final Point tmpA = new Point();
	private final Point tmpB = new Point();
	private final Point tmpC = new Point();
	private final Point tmpD = new Point();
	private final Vector2 tmpVector2 = new Vector2();
	private final RectF rect = new RectF();
	private final Path path = new Path();

	protected void drawHinge(float radius, float shift)
	{
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(strokeColor);

		// ... door leaf
		tmpVector2.copyFrom(direction);
		tmpVector2.rotate90Cw();
		tmpA.copyFrom(startPoint);
		// A non-zero shift moves the pivot by shift world units against the clockwise
		// perpendicular.
		if (shift != 0)
		{
			tmpVector2.setLength(scale * shift);
			tmpA.subtract(tmpVector2);
		}
		final float lineStroke = 0.01f;
		radius *= unitLength;
		// The leaf line stops half an arc stroke short of the radius, at the inner edge of the
		// arc's stroke.
		tmpVector2.setLength(radius - scale * (0.03f * 0.5f));
		tmpC.copyFrom(tmpA);
		tmpC.add(tmpVector2);
		
		paint.setStrokeWidth(lineStroke * scale);
		canvas.drawLine(tmpA.x, tmpA.y, tmpC.x, tmpC.y, paint);

		// ... door hinge arc
		rect.set(tmpA.x - radius, tmpA.y - radius, tmpA.x + radius, tmpA.y + radius);
		paint.setStrokeWidth(scale * 0.03f);
		// 57.29578 converts radians to degrees; the 90° sweep ends along the opening direction, so
		// with radius 1 and no shift the arc meets endPoint.
		canvas.drawArc(rect, 57.29578f * direction.getAngle() - 90.0f, 90, false, paint);
	}

	protected void drawMirroredHinge(float radius, float shift)
	{
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(strokeColor);

		// ... door leaf
		tmpVector2.copyFrom(direction);
		tmpVector2.rotate90Cw();
		tmpB.copyFrom(endPoint);
		if (shift != 0)
		{
			tmpVector2.setLength(scale * shift);
			tmpB.subtract(tmpVector2);
		}
		final float lineStroke = 0.01f;
		radius *= unitLength;
		tmpVector2.setLength(radius - scale * (0.03f * 0.5f));
		tmpD.copyFrom(tmpB);
		tmpD.add(tmpVector2);
		
		paint.setStrokeWidth(lineStroke * scale);
		canvas.drawLine(tmpB.x, tmpB.y, tmpD.x, tmpD.y, paint);

		// ... door hinge arc
		rect.set(tmpB.x - radius, tmpB.y - radius, tmpB.x + radius, tmpB.y + radius);
		paint.setStrokeWidth(scale * 0.03f);
		// Pivoting on endPoint, the start angle of direction + 180° makes the arc begin toward
		// startPoint.
		canvas.drawArc(rect, 57.29578f * direction.getAngle() + 180.0f, 90, false, paint);
	}

	// flags: 1 = fill with the cached shadow gradient, 2 = widen the panel by one pixel
	protected void drawPanel(float offset, float depth, float inset0, float inset1, int color, int flags)
	{
		if ((flags & 1) != 0 && shadow == null)
		{
			// The registry, keyed by cacheKey, keeps one ShadowShader per key; a new one is
			// created and stored the first time a key is seen.
			shadow = (ShadowShader) ShapeRegistry.shadowShaders.get(cacheKey);
			if (shadow == null)
			{
				shadow = new ShadowShader();
				ShapeRegistry.shadowShaders.put(cacheKey, shadow);
			}
			shadow.updateGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y, 0.120f * scale);
		}
		tmpA.copyFrom(startPoint);
		tmpB.copyFrom(endPoint);

		// ... offset from the wall
		tmpVector2.copyFrom(normal);
		// offset and depth are world units scaled to pixels; negative values move against the
		// normal.
		tmpVector2.setLength(scale * offset);
		tmpA.add(tmpVector2);
		tmpB.add(tmpVector2);

		tmpC.copyFrom(tmpA);
		tmpD.copyFrom(tmpB);

		// ... panel depth across the wall
		tmpVector2.copyFrom(normal);

		if ((flags & 2) != 0)
			tmpVector2.setLength(scale * depth + 1.0f);
		else
			tmpVector2.setLength(scale * depth);

		tmpC.add(tmpVector2);
		tmpD.add(tmpVector2);

		// ... inset
		if (inset0 != 0)
		{
			// Insets are already screen pixels: inset0 moves the start edge toward the end, inset1
			// moves the end edge back, and negative values extend past the opening.
			tmpVector2.copyFrom(direction);
			tmpVector2.setLength(inset0);
			tmpA.add(tmpVector2);
			tmpC.add(tmpVector2);
		}
		if (inset1 != 0)
		{
			tmpVector2.copyFrom(direction);
			tmpVector2.setLength(inset1);
			tmpB.subtract(tmpVector2);
			tmpD.subtract(tmpVector2);
		}

		// ... points
		path.rewind();
		path.moveTo(tmpA.x, tmpA.y);
		path.lineTo(tmpC.x, tmpC.y);
		path.lineTo(tmpD.x, tmpD.y);
		path.lineTo(tmpB.x, tmpB.y);
		path.close();

		// paint the panel
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);

		// The shader is reset otherwise because the shared Paint would keep a previous gradient.
		if ((flags & 1) != 0)
			paint.setShader(shadow.gradient);
		else
			paint.setShader(null);

		canvas.drawPath(path, paint);
	}

	protected void fillQuad(float x1, float y1, float y2, float x2, float y3, float y4, int color)
	{
		path.rewind();
		// The vertices follow the left edge at x1 from y2 to y1, then the right edge at x2 from y3
		// to y4, as fractions of height; e.g. (-0.3,-0.5,+0.5,+0.3,-0.5,+0.5) in a 40-px rect
		// fills a centred 24×40 px rectangle.
		path.moveTo(centerX + height * x1, centerY + height * y2);
		path.lineTo(centerX + height * x1, centerY + height * y1);
		path.lineTo(centerX + height * x2, centerY + height * y3);
		path.lineTo(centerX + height * x2, centerY + height * y4);
		path.close();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setShader(null);
		canvas.drawPath(path, paint);
	}
}
