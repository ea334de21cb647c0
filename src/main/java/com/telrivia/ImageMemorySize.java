/*
 * Adds up the bytes held by bitmaps of every model in the shared map, counting each color image
 * level and each present shadow image at 4 bytes per pixel; models outside the map are not
 * counted.
 */
package com.telrivia;

import android.graphics.Bitmap;

import com.telrivia.core.Sized;

import java.util.Iterator;

public class ImageMemorySize implements Sized
{
  @Override
  public int sizeInBytes()
  {
    int sum = 0;
    
    for (Iterator modelIt = CatalogItem.models.values().iterator(); modelIt.hasNext();) {
      CatalogItem model = (CatalogItem) modelIt.next();

      for (Iterator imageIt = model.imageCache.values().iterator(); imageIt.hasNext();) {
        Bitmap[] image = (Bitmap[]) imageIt.next();
  
        for (Bitmap item : image)
          sum += item.getWidth() * item.getHeight() * 4;  // occupy 4 bytes per pixel
      }

      if (model.shadowImages != null)
        for (Bitmap item : model.shadowImages)
          if (item != null)
            sum += item.getWidth() * item.getHeight() * 4;  // occupy 4 bytes per pixel
    }    
    
    return sum;
  }
}
