/*
 * Snapshot of a model's path, series and x/y ratio, with ratio 1 when the height is zero.
 */
package com.telrivia;

class ModelInfo
{
  public final String path;
  public final String series;
  public final float ratio;
  
  public ModelInfo (CatalogItem m)
  {
    path = m.modelPath;
    series = m.series;
    ratio = ((m.size [1] != 0) ? m.size [0] / m.size [1] : 1);
  }
}
