package com.telrivia.activity;

import com.telrivia.CatalogItem;
import com.telrivia.core.ScreenMetrics;
import com.telrivia.floorplan.ColorPair;
import com.telrivia.floorplan.Dimensions;
import com.telrivia.floorplan.Furniture;
import com.dorralio.Log2;

import java.util.HashSet;

/**
 * Action to revert the model, dimensions and colors of a previously modified
 * item to an earlier state, creating a new FurnitureItem where the model changed.
 */
class RevertItemAction implements ItemAction {
  /**
   * Snapshot taken at construction into objects owned by this action, so later edits of the item
   * leave it as it was.
   */
  private String savedName;
  private Dimensions savedShape = new Dimensions();
  private ColorPair savedStyle = new ColorPair();

  private boolean chained = false;
  /**
   * Position in the ItemSet; it must still refer to the same item when apply runs.
   */
  private int index = -1;

  /**
   * Constructor
   * 
   * @param chained
   * @param index
   * @param item
   */
  public RevertItemAction(boolean chained, int index, Furniture item) {
    this.chained = chained;
    this.index = index;

    savedName = item.model;
    savedShape.copyFrom(item.dimensions);
    savedStyle.copyFrom(item.colors);
  }

  @Override
  public void apply(ItemSet itemSet, HashSet<CatalogItem> models) {
    Log2.info("EditItem.apply");
    // The item at index may already have been replaced by a newer FurnitureItem.
    final FurnitureItem item = itemSet.get(index);
    // The old catalog entry is recorded for correction even when the model is replaced.
    models.add(item.catalogEntry);

    // A different model needs a new FurnitureItem bound to it; the same model only has its
    // dimensions and colors updated in place.
    if (!savedName.equals(item.item.model)) {
      // The same Furniture object is reused, and its fields are overwritten before the new wrapper
      // is built.
      final Furniture itemModel = item.item;
      itemModel.model = savedName;
      itemModel.dimensions.copyFrom(savedShape);
      itemModel.colors.copyFrom(savedStyle);
      // The new wrapper is built at the highest plan zoom, like the other items.
      final FurnitureItem newItem = new FurnitureItem(itemModel, ScreenMetrics.screenScale);
      itemSet.set(index, newItem);
    } else {
      item.setDimensions(savedShape);
      item.item.colors.copyFrom(savedStyle);
    }
    // The reverted item ends up selected, whichever branch ran.
    itemSet.selectIndex(index);
  }

  @Override
  public boolean isChained() {
    return chained;
  }
}
