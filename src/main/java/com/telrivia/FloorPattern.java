/*
 * Loads a named floor pattern's settings and picture and hands out a Paint that tiles that picture
 * across floors. The constructor keeps the source pixels and makes a full-size and a half-size
 * bitmap, each with its own repeating shader. getPaint re-tints both copies when the tint changes.
 * When the viewport changes, it picks the copy whose tiles stay at least half their pixel size and
 * sets that shader's matrix.
 */
package com.telrivia;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import java.io.InputStream;

import com.telrivia.core.ResourceCatalog;
import com.dorralio.Element;
import com.dorralio.Log2;
import com.dorralio.XmlCodec;
import com.dorralio.geometry.Point;
import com.dorralio.geometry.Transform;

public class FloorPattern implements Element
{
	public FloorPattern(String name, boolean oneShot)
	{
		this.name = name;
		this.oneShot = oneShot;
		
		InputStream stream = ResourceCatalog.FloorPatterns.open(name);
		if (stream == null)
		{
			Log2.error("FloorPattern \"" + name + "\" does not exist.");
			// Only the local name changes here, so getName still reports the requested name while
			// the fallback pattern's settings and picture are loaded.
			name = "textile";
			stream = ResourceCatalog.FloorPatterns.open(name);
		}
		XmlCodec.decode("FloorPattern", this, stream);
		
		final Bitmap bitmap = ResourceCatalog.floorImage.loadPicture(name);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		// The source pixels are kept so getPaint can tint from the untinted picture each time the
		// tint changes.
		pixels = new int[width * height]; 
		bitmap.getPixels(pixels, 0,  width, 0, 0, width, height);

		bitmaps[0] = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmaps[1] = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.ARGB_8888);

		for (int i = 0; i < 2; ++i)
		{
			canvases[i] = new Canvas(bitmaps[i]);
			shaders[i] = new BitmapShader(bitmaps[i], Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			paints[i] = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			paints[i].setStyle(Paint.Style.FILL);
			paints[i].setColor(0xffffffff);
			paints[i].setShader(shaders[i]);
		}
	}
	
	@Override
	public void setAttribute(String name, String value)
	{
		if (name.equals("SizeX"))
			sizeX = Float.parseFloat(value);
		else if (name.equals("SizeY"))
			sizeY = Float.parseFloat(value);
		else if (name.equals("Color"))
			color = 0xff000000 | Integer.parseInt(value.substring(1, 7), 16);
	}

	@Override
	public Element getChild(String name)
	{
		return null;
	}
	
	private final String name;
	private final boolean oneShot;
	private int shadeIndex;
	private float sizeX = 1;
	private float sizeY = 1;
	private int color = 0xff808080;
	private Transform lastViewport = null;
	private int lastTint;
	private int[] pixels = null;
	private final int width;
	private final int height;
	private final Bitmap[] bitmaps = new Bitmap[2];
	private final Canvas[] canvases = new Canvas[2];
	private final BitmapShader[] shaders = new BitmapShader[2];
	private final Paint[] paints = new Paint[2];
	
	public Paint getPaint(int tint, Transform viewport)
	{
		// recreate the shader and its local matrix if necessary
		if (pixels != null && tint != lastTint)
		{
			lastTint = tint;
			ImageProcessor.applyEffect(bitmaps[0], pixels, tint, 255);
			if (oneShot)
				pixels = null;
			srcRect.set(0, 0, width / 2, height / 2);
			// Refreshes the half-size copy by scaling the newly tinted full-size bitmap into it.
			canvases[1].drawBitmap(bitmaps[0], null, srcRect, paints[0]);
		}
		
		if (lastViewport == null || !lastViewport.equals(viewport))
		{
			if (lastViewport == null)
				lastViewport = new Transform();
			lastViewport.copyFrom(viewport);
			
			float ratioHorizontal = viewport.scaleLength(sizeX) / bitmaps[0].getWidth();
			float ratioVertical = viewport.scaleLength(sizeY) / bitmaps[0].getHeight();

			// Ratios are screen pixels per bitmap pixel; e.g. SizeX=SizeY=1, 100 px per unit and a
			// square 256-px picture give 0.39, so the 128-px copy is used at scale 0.78, still 100
			// px per tile.
			if (ratioHorizontal >= 0.5f || ratioVertical >= 0.5f)
			{
				shadeIndex = 0;
				matrix.setScale(ratioHorizontal, ratioVertical);
			}
			else
			{
				shadeIndex = 1;
				matrix.setScale(2 * ratioHorizontal, 2 * ratioVertical);
			}
			// tmpPoint is the world origin, so tiles stay anchored to it as the viewport pans.
			viewport.transformPoint(tmpPoint, offset);
			matrix.postTranslate(offset.x, offset.y);
			shaders[shadeIndex].setLocalMatrix(matrix);
		}
		return paints[shadeIndex];
	}
	
	public String getName()
	{
		return name;
	}
	
	public int getColor()
	{
		return color;
	}

	private final Point tmpPoint = new Point(0, 0);
	private final Point offset = new Point();
	private final Rect srcRect = new Rect();
	private final Matrix matrix = new Matrix();
}
