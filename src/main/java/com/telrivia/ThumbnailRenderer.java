/*
 * Regenerates model preview pictures: createThumbnails clears old previews, copies preset preview
 * assets, then renders each listed model. Rendering draws the model's shadow and light images,
 * scaled and padded, onto a new bitmap. The bitmap is saved under a name that holds its size, and
 * the model's cached images are then released.
 */
package com.telrivia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.telrivia.core.ResourceCatalog;
import com.dorralio.Log2;

import java.util.ArrayList;

public class ThumbnailRenderer
{
  private final Paint      paint = new Paint (Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
  
  /**
   * Uses the model's default colors; models marked NoAutoPreview are skipped but still released at
   * the end.
   */
  private void renderThumbnail (String modelPath)
  {
    CatalogItem model = CatalogItem.getModel (modelPath);

    if (model.autoPreview) {
      Bitmap image = model.getLightImage (model.colors) [0];
      Bitmap shadowImage = null;
      
      Bitmap[] shadowImages = model.getShadowImages();
      if (shadowImages != null)
        shadowImage = shadowImages [1];
      
      // Target width grows with the model's footprint and x/y proportion; a 2x2 model gives
      // sqrt(57600*1*1) = 240 pixels.
      int w = Math.round ((float) Math.sqrt (57600.0f * (float) Math.sqrt (Math.sqrt (model.size [0] * model.size [1]*0.25f)) * model.size [0] / model.size [1]));

      if (w > model.bounds.getWidth() / 1.25f)   // limit width of image to the width of the model shape / 1.25
        w = Math.round (model.bounds.getWidth() / 1.25f);

      // Height follows the proportion of the shape bounds, so scaleX and scaleY come out equal up
      // to rounding.
      int h = Math.round (w * model.bounds.getHeight() / model.bounds.getWidth());

      float scaleX = w / model.bounds.getWidth();
      float scaleY = h / model.bounds.getHeight();
      // Padding is capped at 0.15 model units in thumbnail pixels; for w 240 and size x 2, the cap
      // is 18 pixels.
      int scaledMaxPadding = Math.round (w / model.size [0] * 0.15f);

      // Padding per axis is the larger margin outside the shape bounds: either before them,
      // extended by a positive shadow offset, or after them, inside the light image or the shadow
      // drawn at twice its size.
      float startPad = model.bounds.minX * scaleX;
      startPad = (shadowImage != null && model.shadow.x > 0) ? startPad + model.shadow.x * scaleX : startPad;
      float endPad = (image.getWidth() - model.bounds.maxX) * scaleX;
      int paddingX = Math.round ((float) Math.ceil (Math.max (startPad, (shadowImage != null) ? Math.max (endPad, (shadowImage.getWidth()*2.0f - model.shadow.x - model.bounds.maxX)*scaleX) : endPad)));
      paddingX = Math.min (paddingX, scaledMaxPadding);
      
      startPad = model.bounds.minY * scaleY;
      startPad = (shadowImage != null && model.shadow.y > 0) ? startPad + model.shadow.y * scaleY : startPad;
      endPad = (image.getHeight() - model.bounds.maxY) * scaleY;
      int paddingY = Math.round ((float) Math.ceil (Math.max (startPad, (shadowImage != null) ? Math.max (endPad, (shadowImage.getHeight()*2.0f - model.shadow.y - model.bounds.maxY)*scaleY) : endPad)));
      paddingY = Math.min (paddingY, scaledMaxPadding);
      
      // Places the whole light image so that the shape bounds start at the padding and span w by h
      // pixels.
      RectF rect = new RectF (paddingX - model.bounds.minX * scaleX, paddingY - model.bounds.minY * scaleY, paddingX + w + (image.getWidth() - model.bounds.maxX) * scaleX, paddingY + h + (image.getHeight() - model.bounds.maxY) * h / model.bounds.getHeight());
      
      Bitmap scaledImage = Bitmap.createBitmap (2*paddingX + w, 2*paddingY + h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas (scaledImage);

      if (shadowImage != null) {
        // The shadow is drawn at double its pixel size, shifted back from the light image's corner
        // by the shadow offset.
        float sx = rect.left - model.shadow.x * scaleX;
        float sy = rect.top - model.shadow.y * scaleY;
        canvas.drawBitmap (shadowImage, null, new RectF (sx, sy, scaleX * (2.0f*shadowImage.getWidth()) + sx, scaleY * (2.0f*shadowImage.getHeight()) + sy), paint);
      }
      
      canvas.drawBitmap (image, null, rect, paint);

      // The padding factors scale the model size up to the padded image.
      int thumbnailSize = Math.round ((float) Math.sqrt ((2*paddingX + w) / (float) w * model.size [0] * (2*paddingY + h) / h * model.size [1]) * 100);
      // For a 2x2 model with w = h = 240 and padding 12, the name ends in sqrt(2.2*2.2)*100 = 220.
      ResourceCatalog.modelPreview.savePicture (scaledImage, modelPath + '.' + thumbnailSize);
    }

    // An empty set of lists leaves every cached image unused, so correct removes them all and
    // drops the model from the shared map.
    model.correct (new ArrayList [0]);
  }


  /**
   * Progress runs from 1 to modelPaths.length+2: one step for deleting, one for copying assets,
   * then one per model.
   */
  public void createThumbnails (ProgressListener progress)
  {
    String[] modelPaths = ResourceCatalog.modelXml.listNames();
    
    // delete all previously created model thumbnails
     
    for (String item : ResourceCatalog.modelPreview.listNames())
      ResourceCatalog.modelPreview.delete (item);

    if (progress != null)
      progress.onProgress (1, modelPaths.length+2);

    // copy preview image assets into the model previews

    for (String name : ResourceCatalog.modelPreviewImage.listNames())                             
      ResourceCatalog.modelPreview.copyFrom (ResourceCatalog.modelPreviewImage, name);

    if (progress != null)
      progress.onProgress (2, modelPaths.length+2);
    
    // create model thumbnail images from light images and shadow images

    Log2.info ("Creating model thumbnails - start");

    for (int i = 0; i < modelPaths.length; i ++) {
      renderThumbnail (modelPaths [i]);
      if (progress != null)
        progress.onProgress (i + 3, modelPaths.length+2);
    }

    Log2.info ("Creating model thumbnails - end");
  }
}
