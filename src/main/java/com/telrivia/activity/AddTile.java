/*
 * Draws a room tile as its picture at half opacity (alpha 0x80), topped by a round gold badge with
 * a light plus sign, all with the list activity's shared thumbnail paint.
 */
package com.telrivia.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.telrivia.core.ScreenMetrics;

class AddTile extends PictureTile {

    final ProjectListActivity listActivity;

    public AddTile(final ProjectListActivity activity, final Bitmap picture) {
        super(activity, picture);
        this.listActivity = activity;
    }

    @Override
    public void drawSeparator(final Canvas canvas, final int width, final int height) {
        drawPicture(canvas, width, height, 0x80);
        float cx = 0.5f*width;
        // The picture area runs from the 13 dp top margin to the bottom, so its vertical centre is
        // (13 dp + height) / 2.
        float cy = 0.5f*(height + ScreenMetrics.scaledDpToPxFloat(13));
        listActivity.thumbnailPaint.setStyle(Paint.Style.FILL);
        listActivity.thumbnailPaint.setStrokeCap(Paint.Cap.ROUND);
        listActivity.thumbnailPaint.setColor(0xffc5a000);
        canvas.drawCircle(cx, cy, ScreenMetrics.scaledDpToPxFloat(22), listActivity.thumbnailPaint);
        listActivity.thumbnailPaint.setColor(0xfff6f0d2);
        // Round caps with a 3 dp stroke give the two 16 dp bars of the plus sign rounded ends.
        listActivity.thumbnailPaint.setStrokeWidth(ScreenMetrics.scaledDpToPxFloat(3));
        float bar = ScreenMetrics.scaledDpToPxFloat(8);
        canvas.drawLine(cx, cy - bar, cx, cy + bar, listActivity.thumbnailPaint);
        canvas.drawLine(cx - bar, cy, cx + bar, cy, listActivity.thumbnailPaint);
    }

}
