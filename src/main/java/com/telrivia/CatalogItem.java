/*
 * Loads a furniture model definition from XML and manages the recolored light images drawn for it.
 * Models live in the static models map and are created through getModel, which checks the memory
 * budget first. Each model keeps a cache of three-level bitmap arrays keyed by colorKey text.
 * Color images are built from the light template pixels, tinted by colorizeBitmap and halved by
 * buildMipLevels. Edit mode runs getEditImage, then updateEditColor as often as needed, then
 * endEdit, which returns the image to the cache or drops it. correct reconciles the cache with the
 * colors that placeables actually use, and removes the model once nothing is cached.
 */
package com.telrivia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.telrivia.core.MemoryBudget;
import com.telrivia.core.ResourceCatalog;
import com.telrivia.core.Units;
import com.telrivia.floorplan.ColorPair;
import com.telrivia.floorplan.Furniture;
import com.dorralio.Element;
import com.dorralio.Log2;
import com.dorralio.XmlCodec;
import com.dorralio.geometry.BoundingBox2;
import com.dorralio.geometry.Point;
import com.dorralio.geometry.Polygon2;
import com.dorralio.geometry.Vector2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Implements Element so that XmlCodec can push attributes through setAttribute and request the
 * Shape child through getChild while decoding.
 */
public class CatalogItem implements Element {

// these data members are read from XML file

public int               colorCount = 1;
/**
 * Read from SizeX and SizeY; exportTo and ModelInfo use the y/x proportion of these two values.
 */
public final float[]     size = new float[2];    // size x and y
public final ColorPair   colors = new ColorPair();
/**
 * Stays null unless the XML has a Shape child; full construction calls computeBounds on it.
 */
public Polygon2          shape = null;
/**
 * Filled only for models built with full set, so partial models from loadModelInfos keep empty
 * bounds.
 */
public final BoundingBox2 bounds = new BoundingBox2();
public final Point       center = new Point();
public final Point[]     colorSpots = {new Point(), new Point()};
public final Vector2     shadow = new Vector2();
public float             markRadius;
public float             startAngle = 0;
public boolean           singleSize = false;
public boolean           autoTurn = false;
public boolean           anyDistortion = false;
public boolean           asym = false;
public boolean           symmetric = false;
public boolean           allColorsFixed = false;
public boolean           color2Fixed = false;
public boolean           overPass = false;
public boolean           autoPreview = true;
public String            series = null;
/**
 * Stays NONE unless Series is cube, board or wall.
 */
public ItemKind          seriesType = ItemKind.NONE;

// these data members are allocated or reused

Bitmap[]                 shadowImages = null;
/**
 * Size of the unpadded template in pixels, zero until loadTemplatePixels runs.
 */
private int              imageWidth = 0;
private int              imageHeight = 0;
/**
 * Size of every level-0 color bitmap; set by loadTemplatePixels, so that method must run before
 * bitmaps are created or memory is reserved.
 */
private int              paddedWidth = 0;
private int              paddedHeight = 0;
/**
 * Maps colorKey text to a three-slot array: slot 0 is the full colored image and slots 1 and 2 are
 * halved copies.
 */
final HashMap            imageCache = new HashMap();
/**
 * Non-null only during edit mode; its slot 0 is recolored in place, and the lower levels are built
 * only when the image enters the cache.
 */
private Bitmap[]         editImages = null;
/**
 * colorKey of the colors currently painted on editImages; empty outside edit mode.
 */
private String           editKey = "";
/**
 * True when the edit image was taken out of the cache, so endEdit must put it back.
 */
private boolean          editFromCache;
/**
 * Colors of the image taken from the cache, used by endEdit to restore it under its old key.
 */
private final ColorPair  savedColors = new ColorPair();
/**
 * Row-major ARGB template pixels with stride imageWidth; loaded lazily and dropped by endEdit.
 */
private int[]            templatePixels = null;
private final Paint      paint = new Paint (Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
private final Rect       rect = new Rect();

// these data members are global static

private final static HashMap modelInfoCache = new HashMap();
/**
 * Models created by getModel, keyed by the requested path; entries are removed in endEdit and
 * correct once a model holds no images, and all are cleared by clearModels.
 */
final static HashMap     models = new HashMap();

String                   modelPath;                                             // relative path of the model XML file, same as the key of this model in HashMap models


/**
 * Decodes the XML straight into this object; full models also compute bounds from the shape and
 * load shadow images, while loadModelInfos builds partial models that only read attributes.
 */
private CatalogItem (String path, boolean full)
{
  modelPath = path;
  
  InputStream stream = ResourceCatalog.modelXml.openInput (path);
  
  // A missing file falls back to the abha.square model and points modelPath at it, so every later
  // image load uses that model's pictures.
  if (stream == null) {
    modelPath = "abha.square";
    Log2.error ("Model \"" + path + "\" does not exist.");
    stream = ResourceCatalog.modelXml.openInput ("abha.square");
  }
  
  XmlCodec.decode ("ItemModel", this, stream);  // read XML format model definition file
  
  if (full) {
    shape.computeBounds (bounds);
    getShadowImages();
  }
}


/**
 * Returns the low byte of the template pixel at x,y when its alpha is at least 0x80, otherwise -1;
 * it is also -1 outside edit mode or outside the template.
 */
public int getPixelAlpha (int x, int y)
{
  int result = -1;

  if (editImages != null) {
    if (templatePixels == null)
      templatePixels = loadTemplatePixels();

    // A symmetric template holds only one half, and columns past it mirror back around column
    // imageWidth-1: with imageWidth 100, x 150 maps to 48 and x 100 maps to 98.
    if (symmetric && x >= imageWidth)
      x = imageWidth*2-2 - x;

    if (x >= 0 && x < imageWidth && y >= 0 && y < imageHeight) {
      int pixel = templatePixels [y*imageWidth + x];

      if ((pixel >>> 24) >= 0x80)
        result = pixel & 0xFF;
    }
  }

  return result;
}


/**
 * Decodes the light picture into a new array and, as a side effect, sets the image and padded
 * sizes that bitmap creation and memory reservation rely on; callers decide whether to keep the
 * array.
 */
private int [] loadTemplatePixels ()
{
  long t = System.nanoTime();
  
  Bitmap image = ResourceCatalog.lightImage.loadPicture (modelPath);
  
  imageWidth = image.getWidth();
  imageHeight = image.getHeight();

  int[] templatePixels = new int[imageWidth*imageHeight];
  image.getPixels (templatePixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
  
  // For example, width 100 gives 202/4*4 = 200 and width 101 gives 204/4*4 = 204.
  if (symmetric)
    paddedWidth = (imageWidth*2 + 2) / 4*4;  // even and divisible by 4, pad based on symmetric image width
  else
    paddedWidth = imageWidth;                // pad based on unsymmetric width

  paddedHeight = imageHeight;
  
  Log2.infoValues ("TIME load light image template: pixels, ms", imageWidth*imageHeight, (System.nanoTime() - t) * 1e-6f);
  
  return templatePixels;
}


/**
 * Fills slots 1 and 2 with successive half-size copies of slot 0, drawn with the filtering paint.
 * Existing bitmaps are reused, so after slot 0 is recolored only this call is needed again. For
 * 200x120, the levels are 100x60 and 50x30.
 */
private void buildMipLevels (Bitmap[] levels)
{
  int w = paddedWidth;
  int h = paddedHeight;

  for (int i = 1; i < 3; i ++) {
    w /= 2;
    h /= 2;

    if (levels[i] == null)
      levels[i] = Bitmap.createBitmap (w, h, Bitmap.Config.ARGB_8888);

    rect.set (0, 0, w, h);
    new Canvas (levels[i]) .drawBitmap (levels[i-1], null, rect, paint);
  }
}


/**
 * Picks one of three tints: fixed gray for wall series whatever the colors, a single color when
 * the model has one color or both colors match, and otherwise both colors. Symmetric models use
 * the overloads that also take imageWidth, because the bitmap is about twice as wide as the
 * template.
 */
private void colorizeBitmap (Bitmap bitmap, int[] tp, ColorPair colors)
{
  long t = System.nanoTime();

  if (seriesType == ItemKind.WALL) {
    final int GRAY = 0xffd0d0d0;

    if (symmetric)
      ImageProcessor.applyEffect (bitmap, tp, imageWidth, GRAY, 0);
    else
      ImageProcessor.applyEffect (bitmap, tp, GRAY, 0);
  }
  else if (colorCount == 1 || ! colors.isDifferent()) {
    if (symmetric)
      ImageProcessor.applyEffect (bitmap, tp, imageWidth, colors.rgb[0], colors.alpha[0]);
    else
      ImageProcessor.applyEffect (bitmap, tp, colors.rgb[0], colors.alpha[0]);
  }
  else {
    if (symmetric)
      ImageProcessor.applyEffect (bitmap, tp, imageWidth, colors.rgb[0], colors.alpha[0], colors.rgb[1], colors.alpha[1]);
    else
      ImageProcessor.applyEffect (bitmap, tp, colors.rgb[0], colors.alpha[0], colors.rgb[1], colors.alpha[1]);
  }

  Log2.infoValues ("TIME colorize light image: pixels, ms", imageWidth*imageHeight, (System.nanoTime() - t) * 1e-6f);
}


/**
 * Reverses colorKey: for "#80FF336699", alpha comes from characters 1-2 (0x80) and rgb from 5-10
 * (0x336699, forced opaque), skipping the FF byte that %08X writes. The second color sits at 13-14
 * and 17-22, after a space and '#'.
 */
private void parseColorString (String colors, ColorPair result)
{
  if (colorCount == 1) {
    result.alpha[0] = Integer.parseInt (colors.substring (1, 3), 16);
    result.rgb  [0] = 0xFF000000 | Integer.parseInt (colors.substring (5, 11), 16);
    
    result.alpha[1] = 0;
    result.rgb  [1] = 0;
  }
  else {
    result.alpha[0] = Integer.parseInt (colors.substring (1, 3), 16);
    result.rgb  [0] = 0xFF000000 | Integer.parseInt (colors.substring (5, 11), 16);
    
    result.alpha[1] = Integer.parseInt (colors.substring (13, 15), 16);
    result.rgb  [1] = 0xFF000000 | Integer.parseInt (colors.substring (17, 23), 16);
  }
}


/**
 * Builds '#', two hex digits of alpha, then eight of the full rgb value, repeated after a space
 * for two-color models; alpha 0x80 with rgb 0xFF336699 gives "#80FF336699". One-color models
 * ignore the second color, so any second color yields the same key.
 */
private String colorKey (ColorPair colors)
{
  if (colorCount == 1)
    return String.format ("#%02X%08X", Integer.valueOf (colors.alpha[0] & 0xFF), Integer.valueOf (colors.rgb[0]));
  else
    return String.format ("#%02X%08X #%02X%08X", Integer.valueOf (colors.alpha[0] & 0xFF), Integer.valueOf (colors.rgb[0]), Integer.valueOf (colors.alpha[1] & 0xFF), Integer.valueOf (colors.rgb[1]));
}


/**
 * Reserves 4 bytes per padded pixel times 4/3, which covers the two half-size levels at a quarter
 * and a sixteenth of the area; 200x120 reserves 128000 bytes.
 */
public boolean hasMemoryForImage()
{
  return MemoryBudget.ledger.tryReserve (paddedWidth * paddedHeight*4*4/3);
}


/**
 * XmlCodec calls this for child elements: Shape gets a fresh polygon for the codec to fill, and
 * other children are ignored by returning null.
 */
@Override
public Element getChild (String tagName)
{
  if (tagName.equals ("Shape")) {
    shape = new Polygon2();
    return shape;
  }
  else
    return null;
}


/**
 * The y size is the rounded x size times the model's y/x proportion, rounded again, so the
 * furniture keeps the model's aspect ratio; only cube series are marked high.
 */
public void exportTo (Furniture f)
{
  f.model = modelPath;
  f.dimensions.size [0] = Units.roundLength (size[0]);
  f.dimensions.size [1] = Units.roundLength (f.dimensions.size [0] * size[1] / size[0]);
  f.dimensions.high = seriesType == ItemKind.CUBE;
  f.colors.copyFrom (colors);
}


public static boolean hasNoModels()
{
  return models.isEmpty();
}


/**
 * getModel asks for one unit before it builds a model.
 */
public static boolean canAllocate (int times)
{
  return MemoryBudget.ledger.tryReserve (1276416 * times);
}


/**
 * Returns the shared model for a path, building and registering a full one on first use; returns
 * null, with nothing registered, when the budget refuses.
 */
public static CatalogItem getModel (String path)
{
  CatalogItem model = (CatalogItem) models.get (path);
  
  if (model == null) {
    if (! CatalogItem.canAllocate (1))
      return null;
    
    model = new CatalogItem (path, true);
    models.put (path, model);
  }
  
  return model;
}


public static void clearModels()
{
  models.clear();
  MemoryBudget.ledger.flush();
}


/**
 * When edit mode is already active, only a change of color key recolors the image in place.
 * Otherwise a cached image with a matching key is taken out of the cache, or a new padded bitmap
 * is created and tinted; mip levels are left for endEdit.
 */
public Bitmap getEditImage (ColorPair colors, boolean useCachedColors)
{
  if (editImages != null) {
    Log2.debug ("ItemModel.getEditImage() - edit image already created");
    String key = colorKey (colors);
    
    if (key != editKey) {
      editKey = key;

      if (templatePixels == null)
        templatePixels = loadTemplatePixels();

      colorizeBitmap (editImages[0], templatePixels, colors);
    }
  }
  else {
    // The caller's colors object is overwritten with the colors of whichever key the HashMap
    // iterates first.
    if (useCachedColors && ! imageCache.isEmpty()) {
      Iterator i = imageCache.keySet().iterator();

      if (i.hasNext())
        editKey = (String) i.next();

      parseColorString (editKey, colors);  // take over the colors of the first cached image
    }
    else
      editKey = colorKey (colors);
  
    // use image stored in cache - if there is one, remember to put it back after edit mode exit
    
    editImages = (Bitmap[]) imageCache.remove (editKey);
  
    // Once removed from the map, getLightImage and correct no longer find this image under its old
    // key while it is edited.
    if (editImages != null) {
      Log2.debug (String.format ("ItemModel.getEditImage() - use image of key %s", editKey));
      editFromCache = true;
      savedColors.copyFrom (colors);
    }
    else {
      Log2.debug ("ItemModel.getEditImage() - NEW edit image");
      
      if (templatePixels == null)
        templatePixels = loadTemplatePixels();
  
      editFromCache = false;
      // Only slot 0 is created now; buildMipLevels fills slots 1 and 2 when endEdit caches the
      // image.
      editImages = new Bitmap[3];
      editImages[0] = Bitmap.createBitmap (paddedWidth, paddedHeight, Bitmap.Config.ARGB_8888);
      colorizeBitmap (editImages[0], templatePixels, colors);  // colorize the light image template
    }
  }
  
  return editImages[0];
}


/**
 * Builds partial models for every model XML whose path starts with prefix and keeps infos only for
 * those with a series; the list is cached per prefix, so later calls skip the scan.
 */
private static ArrayList loadModelInfos (String prefix)
{
  ArrayList list = (ArrayList) modelInfoCache.get (prefix);

  if (list == null) {
    Log2.info ("loadModelInfos - start");
    String[] paths = ResourceCatalog.modelXml.listNames();
    list = new ArrayList();

    for (String item : paths) {
      if (item.startsWith (prefix)) {
        CatalogItem model = new CatalogItem (item, false);

        if (model.series != null)
          list.add (new ModelInfo (model));
      }
    }

    modelInfoCache.put (prefix, list);

    Log2.infoValue ("loadModelInfos - end, # having series", list.size());
  }

  return list;
}


public static String findClosestModel (String path, String series, float ratio)
{
  // A path with no dot gives an empty prefix, which matches every model.
  ArrayList infos = loadModelInfos (path.substring (0, path.lastIndexOf ('.') + 1));  // cut filename and create prefix of group
  String result = null;
  float bestMatch = 0;
  
  for (Iterator it = infos.iterator(); it.hasNext();) {
    ModelInfo m = (ModelInfo) it.next();
    
    if (m.series.equals (series)) {
      // Folding the quotient into (0,1] makes 1 an exact match: for ratio 2.0, a model with 1.5
      // scores 0.75 and one with 2.5 scores 0.8, so 2.5 wins; ties keep the earlier model.
      float match = m.ratio / ratio;
      
      if (match > 1)
        match = 1 / match;
  
      if (result == null || match > bestMatch) {
        result = m.path;
        bestMatch = match;
      }
    }
  }
  
  return result;
}


/**
 * Boolean flags are turned on by the presence of their attribute, whatever its value; numbers and
 * colors are parsed and throw on malformed text. Color values follow the colorKey layout.
 */
@Override
public void setAttribute (String attr, String value)
{
  if (attr.equals ("SizeX"))
    size[0] = Float.parseFloat (value);
  else if (attr.equals ("SizeY"))
    size[1] = Float.parseFloat (value);
  else if (attr.equals ("CenterX"))
    center.x = Float.parseFloat (value);
  else if (attr.equals ("CenterY"))
    center.y = Float.parseFloat (value);
  else if (attr.equals ("ShadowX"))
    shadow.x = Float.parseFloat (value);
  else if (attr.equals ("ShadowY"))
    shadow.y = Float.parseFloat (value);
  else if (attr.equals ("MarkRadius"))
    markRadius = Float.parseFloat (value);
  else if (attr.equals ("Color1")) {
    colors.alpha[0] = Integer.parseInt (value.substring (1, 3), 16);
    colors.rgb[0] = 0xFF000000 | Integer.parseInt (value.substring (5, 11), 16);
  }
  else if (attr.equals ("Color2")) {
    colors.alpha[1] = Integer.parseInt (value.substring (1, 3), 16);
    colors.rgb[1] = 0xFF000000 | Integer.parseInt (value.substring (5, 11), 16);
    // Without a Color2 attribute, keys and tints use only the first color.
    colorCount = 2;
  }
  else if (attr.equals ("SymX"))
    symmetric = true;
  else if (attr.equals ("Color1SpotX"))
    colorSpots[0].x = Float.parseFloat (value);
  else if (attr.equals ("Color1SpotY"))
    colorSpots[0].y = Float.parseFloat (value);
  else if (attr.equals ("Color2SpotX"))
    colorSpots[1].x = Float.parseFloat (value);
  else if (attr.equals ("Color2SpotY"))
    colorSpots[1].y = Float.parseFloat (value);
  else if (attr.equals ("Asym"))
    asym = true;
  else if (attr.equals ("Series")) {
    series = value;
    
    if (value != null) {
      if (value.equals ("cube"))
        seriesType = ItemKind.CUBE;
      else if (value.equals ("board"))
        seriesType = ItemKind.BOARD;
      else if (value.equals ("wall")) {
        // Wall series also fix all colors, and colorizeBitmap paints them gray.
        seriesType = ItemKind.WALL;
        allColorsFixed = true;
      }
    }

  }
  else if (attr.equals ("SingleSize"))
    singleSize = true;
  else if (attr.equals ("AutoTurn"))
    autoTurn = true;
  else if (attr.equals ("AnyDistortion"))
    anyDistortion = true;
  else if (attr.equals ("StartR"))
    startAngle = Float.parseFloat (value);
  else if (attr.equals ("AllColorsFixed"))
    allColorsFixed = true;
  else if (attr.equals ("Color2Fixed"))
    color2Fixed = true;
  else if (attr.equals ("OverPass"))
    overPass = true;
  else if (attr.equals ("NoAutoPreview"))
    autoPreview = false;
}


/**
 * Keeping an image whose key is not yet cached builds its mip levels and caches it. Otherwise an
 * image taken from the cache goes back under its saved colors, recolored first if editing changed
 * them. A fresh image that is not kept is dropped, together with the model if it has no cached
 * images.
 */
public void endEdit (boolean keepImage)
{
  if (keepImage && ! imageCache.containsKey (editKey)) {  // store edit image in cache
    buildMipLevels (editImages);

    imageCache.put (editKey, editImages);  // store new image in cache
  }
  else {
    if (editFromCache) {                                                                     // put back image that was removed from cache when edit mode was started
      String key = colorKey (savedColors);

      // If another image already holds the saved key, this one is not stored and is released along
      // with the edit state.
      if (!imageCache.containsKey (key)) {
        if (! editKey.equals(key)) {                                                 // colors were changed in edit mode
          if (templatePixels == null)
            templatePixels = loadTemplatePixels();

          colorizeBitmap (editImages[0], templatePixels, savedColors);  // restore colors of removed image, we may have changed colors in edit mode
          buildMipLevels (editImages);
        }

        imageCache.put (key, editImages);
      }
      else                 
        Log2.debug (String.format ("ItemModel - remove edit image", editKey));
    }
    else {

      // end of edit image without using it? remove model

      if (imageCache.isEmpty()) {
        models.remove (modelPath);
        Log2.debugValue ("ItemModel.endEdit() - model not used, removing from list, #models", models.size());
      }
    }
  }
  
  editImages = null;
  editKey = "";
  editFromCache = false;
  templatePixels = null;

  MemoryBudget.ledger.flush();
}


// remove images which are now already cached or currently unused
// and add unshared image object references to placeables of specified image sets

public void correct (ArrayList... placeablesSet)
{
  ArrayList needImage = new ArrayList();        // placeables which currently do not have an image
  HashSet removeList = new HashSet();

  // Keys still used by a placeable are taken out below, so only unused images remain in this set.
  removeList.addAll (imageCache.keySet());      // copies all
  
  for (ArrayList placeables : placeablesSet) {
    for (Iterator i = placeables.iterator(); i.hasNext();) {
      Placeable p = (Placeable) i.next();
      
      // Only placeables of this model count; other entries in the lists are skipped.
      if (p.getModelPath().equals (modelPath)) {
        String key = colorKey (p.getColor());

        if (imageCache.containsKey (key)) {  // does this image part still belongs to this image set? then don't remove
          p.setImages ((Bitmap[]) imageCache.get (key));
          removeList.remove (key);
        }
        else             
          needImage.add (p);  // currently this placeable does not have an image
      }
    }
  }

  // search and move/copy unused images to a placeable who needs one
  
  int[] lightTemplatePixels = null;
  
  // Iterating the copied key set allows removals from imageCache inside the loop. newKey never
  // equals key, because the colors still in need were absent from the cache, so the put followed
  // by remove keeps the new entry.
  for (Iterator it = removeList.iterator(); it.hasNext();) {
    String key = (String) it.next();
    Bitmap[] images;
    ColorPair colors;
    String  newKey;

    if (! needImage.isEmpty()) {
      images = (Bitmap[]) imageCache.get (key);
      colors = ((Placeable) needImage.get (0)) .getColor();
      newKey = colorKey (colors);
      Log2.debug (String.format ("ItemModel.correct() - REUSE image of key %s for key %s", key, newKey));

      if (lightTemplatePixels == null)
        lightTemplatePixels = loadTemplatePixels();

      colorizeBitmap (images[0], lightTemplatePixels, colors);  // colorize the light image template
      buildMipLevels (images);

      imageCache.put (newKey, images);

      for (int i = needImage.size() - 1; i >= 0; i --) {  // process list backwards because we remove items in the loop which shift other items of the list to the right
        Placeable p = (Placeable) needImage.get (i);

        if (colors.equals (p.getColor())) {
          p.setImages (images);
          needImage.remove (i);
        }
      }
    }
    else
      Log2.debug (String.format ("ItemModel.correct() - REMOVE image of key %s", key));
      
    imageCache.remove (key);
  }

  // create remaining images which could not be reused by copying unused images

  while (! needImage.isEmpty()) {
    String key;
    ColorPair colors;
    Bitmap[] images;
    
    // Each round makes one image for the first waiting color and hands it to every placeable with
    // equal colors.
    colors = ((Placeable) needImage.get (0)) .getColor();
    key = colorKey (colors);
    Log2.debug (String.format ("ItemModel.correct() - NEW image for key %s", key));

    if (lightTemplatePixels == null)
      lightTemplatePixels = loadTemplatePixels();

    images = new Bitmap[3];
    images[0] = Bitmap.createBitmap (paddedWidth, paddedHeight, Bitmap.Config.ARGB_8888);
    colorizeBitmap (images[0], lightTemplatePixels, colors);  // colorize the light image template
    buildMipLevels (images);

    imageCache.put (key, images);

    for (int i = needImage.size() - 1; i >= 0; i --) {  // process list backwards because we remove items in the loop which shift other items of the list to the right
      Placeable p = (Placeable) needImage.get (i);

      if (colors.equals (p.getColor())) {
        p.setImages (images);
        needImage.remove (i);
      }
    }
  }

  // remove image if not needed anymore

  if (imageCache.isEmpty()) {
    // With no images left the model leaves the shared map, and getModel builds it anew on next
    // use.
    models.remove (modelPath);
    Log2.debugValue ("ItemModel.correct() - model no longer used, removing from list, #models", models.size());
  }
  else
    Log2.debugValues ("ItemModel.correct() - #images after correction, #models", imageCache.size(), models.size());
  
  MemoryBudget.ledger.flush();
}


/**
 * Returns the three-level array for the colors, building, tinting and caching it on a miss;
 * returns null, leaving the cache unchanged, when the budget refuses.
 */
public Bitmap[] getLightImage (ColorPair colors)
{
  String key = colorKey (colors);
  Bitmap[] images = (Bitmap[]) imageCache.get (key);

  // no image matching the current color exists - create a new image

  if (images == null) {
    // Unlike other callers, the template pixels are loaded fresh and not kept; loading them sets
    // the padded size that the memory check reserves.
    int[] pixels = loadTemplatePixels();

    if (! hasMemoryForImage())
      return null;
    
    images = new Bitmap[3];
    imageCache.put (key, images);
    Log2.debug (String.format ("ItemModel.getLightImage() - NEW image for key %s (total: %d)", key, imageCache.size()));

    images[0] = Bitmap.createBitmap (paddedWidth, paddedHeight, Bitmap.Config.ARGB_8888);

    colorizeBitmap (images[0], pixels, colors);  // colorize the light image template
    buildMipLevels (images);
  }
  else
    Log2.debug (String.format ("ItemModel.getLightImage() - use image of key %s (total: %d)", key, imageCache.size()));

  return images;
}


/**
 * Requires edit mode, since editImages[0] is used directly; the new key is what endEdit compares
 * with the saved key.
 */
public void updateEditColor (ColorPair colors)
{
  if (templatePixels == null)
    templatePixels = loadTemplatePixels();

  colorizeBitmap (editImages[0], templatePixels, colors);

  editKey = colorKey (colors);
}

// true if model being edited or having color images in use
public boolean isInUse()
{
  // editFromCache counts because the edited image stays out of the cache until endEdit returns it.
  return editFromCache || !imageCache.isEmpty();
}


// load the shadow image once and add a half-size copy; index 0 stays unused

public Bitmap[] getShadowImages()
{
  // A missing shadow picture leaves the field null, so each call tries loading again and callers
  // must handle null.
  if (shadowImages == null) {
    long t = System.nanoTime();
    Bitmap shadowImage = ResourceCatalog.shadowImage.loadPicture (modelPath);

    if (shadowImage != null) {
      shadowImages = new Bitmap[3];
      shadowImages[0] = null;
      shadowImages[1] = shadowImage;
      
      int w = shadowImages[1].getWidth();
      int h = shadowImages[1].getHeight();
  
      // The loop runs once, adding slot 2 at half the loaded picture's size by integer halving.
      for (int i = 2; i < 3; i ++) {
        w /= 2;
        h /= 2;
        shadowImages[i] = Bitmap.createBitmap (w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas (shadowImages[i]);
        rect.set (0, 0, w, h);
        canvas.drawBitmap (shadowImages[i-1], null, rect, paint);
      }
    
      Log2.infoValues ("TIME load shadow image: pixels, ms", shadowImages[1].getWidth()*shadowImages[1].getHeight(), (System.nanoTime() - t) * 1e-6f);
    }
  }

  return shadowImages;
}

}
