package com.telrivia.activity;

import com.telrivia.CatalogItem;
import com.telrivia.core.MemoryBudget;
import com.telrivia.floorplan.Furniture;
import com.dorralio.Log2;

import java.util.HashSet;

/**
 * ItemAction to restore an item that has been previously deleted.
 */
class AddItemAction extends Furniture implements ItemAction {
  private boolean chained = false;
  private int index = -1;
  
  /**
   * Constructor
   * 
   * @param chained
   * @param index
   * @param item
   */
  public AddItemAction(boolean chained, int index, Furniture item) {
    super();
    this.chained = chained;
    this.index = index;
    this.copyFrom(item);
  }

  @Override
  public void apply(ItemSet items, HashSet<CatalogItem> models) {
    Log2.info("AddItem.apply");
    // use a local instance
    final Furniture item = new Furniture();
    item.copyFrom(this);
    items.insertItem(this.index, item);
    MemoryBudget.ledger.update();
    
    // The restored item becomes the selection; in a chain the last action applied wins.
    items.selectIndex(index);
  }

  @Override
  public boolean isChained() {
    return chained;
  }
}
