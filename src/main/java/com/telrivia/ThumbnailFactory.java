/*
 * Creates blank ARGB bitmaps sized to a plan's bounds and sets the given Transform so the bounds
 * fill the bitmap; callers draw the plan into it afterwards. createHeaderBitmap also paints a
 * white background, an optional top-right logo, a sub-heading and the current date and time in a
 * band above the plan.
 */
package com.telrivia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.telrivia.core.ResourceCatalog;
import com.dorralio.Log2;
import com.dorralio.geometry.BoundingBox2;
import com.dorralio.geometry.Transform;

import java.text.DateFormat;
import java.util.Date;

public class ThumbnailFactory {

    public static Bitmap createThumbnail(int maxWidth, int maxHeight, BoundingBox2 bounds, Transform transform) {
        int width;
        int height;
        // Keeps the bounds' aspect ratio, with an area near 0.75 of the max box, capped at the max
        // side. For 400x300 and aspect 2, sqrt(180000) is 424, capped to 400, giving 400x200;
        // aspect 1 gives 300x300.
        if (bounds.getAspectRatio() * maxHeight > maxWidth) {
            width = Math.min(maxWidth, Math.round((float) Math.sqrt(maxWidth * 0.75f * maxHeight * bounds.getAspectRatio())));
            height = Math.round(width / bounds.getAspectRatio());
        } else {
            height = Math.min(maxHeight, Math.round((float) Math.sqrt(maxWidth * 0.75f * maxHeight / bounds.getAspectRatio())));
            width = Math.round(height * bounds.getAspectRatio());
        }
        Log2.infoValues("creating thumb nail of size",
                width, height);
        transform.setFromBounds(bounds, new BoundingBox2(
                0.0f,
                0.0f,
                width,
                height
        ));
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap createHeaderBitmap(String subHeading, BoundingBox2 bounds, Transform transform) {
        int width;
        int height;
        int marginLeft = 32;
        int marginTop = 80;
        int marginRight = 32;
        int marginBottom = 32;
        // The plan area is at most 896x848, the 960x912 cap less 32px margins on each side, at
        // 192px per plan unit. Bounds of 4x3 give 832x640, then 688 tall once the 48px header is
        // added.
        if (bounds.getAspectRatio() * 848 > 896) {
            width = Math.min(960, Math.round(192f * bounds.getWidth()) + 64);
            height = Math.round((width - 64) / bounds.getAspectRatio()) + 64;
        } else {
            height = Math.min(912, Math.round(192f * bounds.getHeight()) + 64);
            width = Math.round((height - 64) * bounds.getAspectRatio()) + 64;
        }

        // The top margin is 80 rather than 32, and the 48 added to the height makes up the
        // difference, so the plan keeps its size and the target bottom stays 32 above the final
        // bitmap edge.
        transform.setFromBounds(bounds, new BoundingBox2(
                marginLeft,
                marginTop,
                width - marginRight,
                height - marginBottom + 48
        ));
        height += 48;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        c.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        Bitmap logo = ResourceCatalog.extraImage.loadPicture("logo");
        if (logo != null) {
            c.drawBitmap(logo, result.getWidth() - 32 - logo.getWidth(), 16, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(24);
        paint.setColor(Color.BLACK);
        c.drawText(subHeading, 32, 36, paint);
        paint.setTextSize(14);
        paint.setColor(-8355712);
        // Date and time follow the default locale's format.
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        c.drawText(dateFormat.format(new Date()), 32, 60, paint);
        return result;
    }
}
