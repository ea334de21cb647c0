/*
 * Undo step that copies an item's placement into itself when built, then puts it back on the item
 * at the stored index and selects that item; collectGroupActions chains every group member after
 * the first, so runActions restores the whole group.
 */
package com.telrivia.activity;

import com.telrivia.CatalogItem;
import com.telrivia.floorplan.Furniture;
import com.telrivia.floorplan.Placement;
import com.dorralio.Log2;

import java.util.HashSet;

/**
 * ItemAction to update the location for an item.
 */
class PlaceItemAction extends Placement implements ItemAction {
  private boolean chained = false;
  private int index = -1;
  
  /**
   * Constructor
   * 
   * @param chained
   * @param index
   * @param item
   */
  public PlaceItemAction(boolean chained, int index, Furniture item) {
    this.chained = chained;
    this.index = index;
    this.copyFrom(item.placement);
  }

  @Override
  public void apply(ItemSet items, HashSet<CatalogItem> models) {
    Log2.info("PlaceItem.apply");
    // The index is where the item sat when this was recorded, so the item must still be at that
    // position when this runs.
    items.get(index).setPlacement(this);
    items.selectIndex(index);
  }

  @Override
  public boolean isChained() {
    return chained;
  }
}
