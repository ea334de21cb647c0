package com.telrivia.activity;

import com.telrivia.CatalogItem;
import com.dorralio.Log2;

import java.util.HashSet;

/**
 * Simple ItemAction to delete the first item and restore the given selection.
 */
class RemoveItemAction implements ItemAction {
  private boolean chained = false;
  private int index = -1;
  
  /**
   * Constructor
   * @param chained
   * @param index
   *          selection to restore
   */
  public RemoveItemAction(boolean chained, int index) {
    this.chained = chained;
    this.index = index;
  }

  @Override
  public void apply(ItemSet items, HashSet<CatalogItem> models) {
    Log2.info("RemoveItem.apply");
    // Always removes index 0, because adds, pastes and duplicates insert at the front and record
    // one entry per item.
    final FurnitureItem item = items.removeItemAt(0);
    items.selectIndex(index);
    models.add(item.catalogEntry);
  }

  @Override
  public boolean isChained() {
    return chained;
  }
}
