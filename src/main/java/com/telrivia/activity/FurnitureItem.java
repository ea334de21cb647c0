/*
 * Wraps a furniture record for drawing and editing on a floor plan. It looks up the catalog entry
 * for the model, loads the bitmaps for the item's colors, and keeps a world-space outline polygon
 * in step with the record's size and placement. Drawing picks one of three image sizes (zoom
 * levels 0 to 2) from the transform's scale and builds a matrix from image pixels to screen; draw,
 * drawShadow and fillBounds share this matrix. Moves, rotations and resizes change the Furniture
 * record directly, then refresh the outline and highlight radius so hit tests and overlap checks
 * stay current.
 */
package com.telrivia.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.telrivia.CatalogItem;
import com.telrivia.ItemKind;
import com.telrivia.Placeable;
import com.telrivia.floorplan.ColorPair;
import com.telrivia.floorplan.Dimensions;
import com.telrivia.floorplan.Furniture;
import com.telrivia.floorplan.Placement;
import com.dorralio.android.DensityView;
import com.dorralio.geometry.Angles;
import com.dorralio.geometry.BoundingBox;
import com.dorralio.geometry.Point;
import com.dorralio.geometry.Polygon2;
import com.dorralio.geometry.Transform;
import com.dorralio.geometry.Vector2;

public class FurnitureItem implements Placeable {

	/**
	 * Scratch objects are shared by every instance and overwritten on each call, so they hold
	 * nothing meaningful between calls.
	 */
	private static final Point scratchPoint = new Point();
	private static final Point basePoints = new Point();
	private static final Matrix scratchMatrix = new Matrix();
	private static final BoundingBox scratchBounds = new BoundingBox();
	private static final RectF scratchRect = new RectF();
	private static final Vector2 scratchDelta = new Vector2();

	/**
	 * When true, catalogEntry or bitmaps is null, so the drawing and bounds methods cannot be used
	 * on this item.
	 */
	private boolean loadFailed = false;

	public final Furniture item;
	public final CatalogItem catalogEntry;
	/**
	 * Holds world coordinates. It starts as a copy of the catalog shape so that it has the same
	 * corner count, which updateOutline then overwrites.
	 */
	private final Polygon2 outline = new Polygon2();
	private float highlightRadius = 1.0f;
	private Bitmap[] bitmaps;
	private Bitmap[] shadowBitmaps;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);

	public FurnitureItem(final Furniture item, float scale) {
		this.item = item;
		this.catalogEntry = CatalogItem.getModel(item.model);
		if (catalogEntry == null) {
			this.loadFailed = true;
		} else {
			this.outline.copyFrom(catalogEntry.shape);
			this.bitmaps = catalogEntry.getLightImage(item.colors);
			if (bitmaps == null) {
				this.loadFailed = true;
			} else {
				this.shadowBitmaps = catalogEntry.getShadowImages();
				updateHighlightRadius();
				updateOutline();
			}
		}
	}

	/**
	 * baseScale is the number of image pixels per world unit, taking the larger axis. currentScale
	 * is then screen pixels per full-size image pixel. For example, 0.2 steps to 0.4 and then 0.8,
	 * giving level 2, while 0.3 steps to 0.6 and gives level 1. The level never goes past 2.
	 */
	private int zoomLevelFor(final Transform transform) {
		int zoomLevel = 0;
		final float baseScale = Math.max(catalogEntry.bounds.getWidth()/item.dimensions.size[0], catalogEntry.bounds.getHeight()/item.dimensions.size[1]);
		float currentScale = transform.scaleLength(1.0f)/baseScale;
		// each level halves the image; use a smaller one while drawing below half size
		while (zoomLevel < 2 && currentScale < 0.5f) {
			zoomLevel ++;
			currentScale *= 2.0f;
		}
		return zoomLevel;
	}

	/**
	 * Steps in order: move the catalog anchor to the origin, with coordinates divided by 2^level
	 * for the smaller image; scale image pixels to screen, multiplied back by 2^level; rotate from
	 * radians to degrees; then move to the placement's screen point. Only x takes
	 * dimensions.scale, as in updateOutline.
	 */
	private void applyTransform(final Matrix matrix, int zoomLevel, final Transform transform) {
		matrix.setTranslate(-catalogEntry.center.x/(1<<zoomLevel), -catalogEntry.center.y/(1<<zoomLevel));
		matrix.postScale(this.item.dimensions.scale*transform.scaleLength(item.dimensions.size[0]*(1<<zoomLevel)/catalogEntry.bounds.getWidth()),
				transform.scaleLength(item.dimensions.size[1]*(1<<zoomLevel)/catalogEntry.bounds.getHeight()));
		matrix.postRotate(this.item.placement.rotation*57.29578f);
		transform.transformPoint(item.placement, scratchPoint);
		matrix.postTranslate(scratchPoint.x, scratchPoint.y);
	}

	/**
	 * The shadow uses an image one level smaller than the body, capped at 2. For example, body
	 * level 0 gives shadow level 1, and body level 2 stays at 2.
	 */
	private int shadowZoomLevel(final Transform transform) {
		return Math.min(zoomLevelFor(transform)+1, 2);
	}

	/**
	 * Same as applyTransform, except that the anchor is moved by the catalog's shadow offset
	 * before scaling.
	 */
	private void applyShadowTransform(final Matrix matrix, int zoomLevel, final Transform transform) {
		matrix.setTranslate(-(catalogEntry.center.x + catalogEntry.shadow.x)/(1<<zoomLevel), -(catalogEntry.center.y + catalogEntry.shadow.y)/(1<<zoomLevel));
		matrix.postScale(this.item.dimensions.scale*transform.scaleLength(item.dimensions.size[0]*(1<<zoomLevel)/catalogEntry.bounds.getWidth()),
				transform.scaleLength(item.dimensions.size[1]*(1<<zoomLevel)/catalogEntry.bounds.getHeight()));
		matrix.postRotate(this.item.placement.rotation*57.29578f);
		transform.transformPoint(item.placement, scratchPoint);
		matrix.postTranslate(scratchPoint.x, scratchPoint.y);
	}

	/**
	 * Rebuilds every corner from the catalog shape rather than adjusting the old ones, so repeated
	 * edits add no drift. For example, a corner 10 image units right of centre with scaleX 0.1 and
	 * rotation π/2 becomes (0, 1) plus the placement.
	 */
	private void updateOutline() {
		final float scaleX = this.item.dimensions.scale*item.dimensions.size[0]/catalogEntry.bounds.getWidth();
		final float scaleY = item.dimensions.size[1]/catalogEntry.bounds.getHeight();
		final float sin = (float)Math.sin(this.item.placement.rotation);
		final float cos = (float)Math.cos(this.item.placement.rotation);
		for (int i=0; i<this.outline.getCornerCount(); i++) {
			Point p = this.outline.getCorner(i);
			p.copyFrom(this.catalogEntry.shape.getCorner(i));
			p.x -= this.catalogEntry.center.x;
			p.y -= this.catalogEntry.center.y;
			p.x *= scaleX;
			p.y *= scaleY;
			p.set(p.x*cos - p.y*sin + this.item.placement.x, p.y*cos + p.x*sin + this.item.placement.y);
		}
	}

	/**
	 * Scales markRadius by the square root of the area ratio. For example, a 2×1 item drawn from a
	 * 200×100 image gives sqrt(2/20000) = 0.01, so a markRadius of 50 becomes 0.5.
	 */
	private void updateHighlightRadius() {
		this.highlightRadius = catalogEntry.markRadius*(float)Math.sqrt(item.dimensions.size[0]*item.dimensions.size[1]/
				(catalogEntry.bounds.getWidth()*catalogEntry.bounds.getHeight()));
	}

	public float distanceTo(final Point point) {
		return outline.distanceTo(point);
	}

	@Override
	public String getModelPath() {
		return this.item.model;
	}

	/**
	 * Shifting the outline directly gives the same result as a full rebuild, because translation
	 * does not change its shape.
	 */
	public void translate(float dx, float dy) {
		item.placement.x += dx;
		item.placement.y += dy;
		this.outline.translate(dx, dy);
	}

	/**
	 * Swings the placement around base by angle, and also turns the item by angle, normalizing the
	 * result. The outline is then rebuilt because its rotation changed.
	 */
	public void rotateBy(float angle, final Point base) {
		scratchDelta.setFromPoints(base, this.item.placement);
		scratchDelta.rotate(angle);
		this.item.placement.copyFrom(base);
		this.item.placement.add(scratchDelta);
		this.item.placement.rotation = Angles.normalizeAngle(this.item.placement.rotation + angle);
		updateOutline();
	}

	/**
	 * Requires a successful load; bitmaps[zoomLevel] must exist.
	 */
	public void draw(Canvas canvas, final Transform transform) {
		final int zoomLevel = zoomLevelFor(transform);
		applyTransform(scratchMatrix, zoomLevel, transform);
		// The paint is shared with drawHighlight, which sets half-alpha colors. Resetting it to
		// opaque white stops the bitmap from being drawn translucent.
		paint.setColor(0xffffffff);
		canvas.drawBitmap(this.bitmaps[zoomLevel], scratchMatrix, paint);
	}

	/**
	 * The first selection is drawn red and the others blue, both at half alpha.
	 */
	public void drawHighlight(Canvas canvas, final Transform transform, final boolean isFirstSelection, final boolean isUnconnected) {
		transform.transformPoint(this.item.placement, scratchPoint);
		if (isFirstSelection) {
			paint.setColor(0x80ff0000);
		} else {
			paint.setColor(0x8010a8e0);
		}
		if (isUnconnected) {
			paint.setStyle(Paint.Style.FILL);
			// Unconnected items get a filled disc. Connected ones get a 0.075-wide ring whose
			// radius is reduced by half that stroke, so its outer edge sits at highlightRadius.
			canvas.drawCircle(scratchPoint.x, scratchPoint.y, transform.scaleLength(this.highlightRadius), paint);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(transform.scaleLength(0.075f));
			canvas.drawCircle(scratchPoint.x, scratchPoint.y, transform.scaleLength(this.highlightRadius - 0.0375f), paint);
		}
	}

	/**
	 * Both the highlight radius and the outline depend on size, so both are recomputed.
	 */
	public void setDimensions(final Dimensions dimensions) {
		this.item.dimensions.copyFrom(dimensions);
		updateHighlightRadius();
		updateOutline();
	}

	/**
	 * The radius does not depend on placement, so only the outline is rebuilt.
	 */
	public void setPlacement(final Placement placement) {
		this.item.placement.copyFrom(placement);
		updateOutline();
	}

	/**
	 * Grows bounds by the screen box of the shadow image when there is one, and otherwise by the
	 * box of the body image. When fillPlacement is set, it also adds the highlight circle around
	 * the placement point.
	 */
	public void fillBounds(final BoundingBox bounds, final Transform transform, boolean fillPlacement) {
		if (shadowBitmaps != null) {
			final int zoomLevel = shadowZoomLevel(transform);
			applyShadowTransform(scratchMatrix, zoomLevel, transform);
			scratchRect.set(0, 0, this.shadowBitmaps[zoomLevel].getWidth(), this.shadowBitmaps[zoomLevel].getHeight());
		} else {
			final int zoomLevel = zoomLevelFor(transform);
			applyTransform(scratchMatrix, zoomLevel, transform);
			scratchRect.set(0, 0, this.bitmaps[zoomLevel].getWidth(), this.bitmaps[zoomLevel].getHeight());
		}
		// mapRect turns the rotated image into an axis-aligned box, so two opposite corners are
		// enough.
		scratchMatrix.mapRect(scratchRect);
		bounds.include(scratchRect.left, scratchRect.top);
		bounds.include(scratchRect.right, scratchRect.bottom);
		if (fillPlacement) {
			transform.transformPoint(this.item.placement, scratchPoint);
			bounds.includeWithMargin(scratchPoint.x, scratchPoint.y, transform.scaleLength(this.highlightRadius));
		}
	}

	/**
	 * Resets the shared bounds first, then asks the view to redraw only the region covering the
	 * item, its shadow and its highlight.
	 */
	public void collectBounds(final DensityView view, final Transform transform) {
		scratchBounds.reset();
		fillBounds(scratchBounds, transform, true);
		view.invalidateRegion(scratchBounds);
	}

	@Override
	public void setImages(Bitmap[] images) {
		// Replaces only the body images; loadFailed and the shadow images stay as they are.
		this.bitmaps = images;
	}

	/**
	 * An edge-crossing test alone misses one polygon lying wholly inside the other. Checking
	 * corner 0 of each against the other catches that case.
	 */
	public boolean overlaps(final FurnitureItem otherItem) {
		return Polygon2.polygonsCollide(this.outline, otherItem.outline) ||
				otherItem.outline.containsPoint(this.outline.getCorner(0), true) || this.outline.containsPoint(otherItem.outline.getCorner(0), true);
	}

	public boolean collidesWith(final Polygon2 boundary) {
		// True only when no edge crosses boundary and corner 0 lies inside it, which means the
		// whole outline is within boundary.
		return !Polygon2.polygonsCollide(boundary, this.outline) && boundary.containsPoint(this.outline.getCorner(0), false);
	}

	@Override
	public ColorPair getColor() {
		return this.item.colors;
	}

	public void drawShadow(Canvas canvas, Transform transform) {
		// Without shadow images, nothing is drawn.
		if (this.shadowBitmaps != null) {
			final int zoomLevel = shadowZoomLevel(transform);
			applyShadowTransform(scratchMatrix, zoomLevel, transform);
			paint.setColor(0xffffffff);
			canvas.drawBitmap(this.shadowBitmaps[zoomLevel], scratchMatrix, paint);
		}
	}

	public boolean isLoadFailed() {
		return loadFailed;
	}

	/**
	 * The first matching test wins. A wall gets 3 whatever its other flags are, then overPass gets
	 * 2, high gets 1, and everything else gets 0.
	 */
	public int getLayer() {
		if (this.catalogEntry.seriesType == ItemKind.WALL) {
			return 3;
		} else if (this.catalogEntry.overPass) {
			return 2;
		} else if (item.dimensions.high) {
			return 1;
		} else {
			return 0;
		}
	}
}
