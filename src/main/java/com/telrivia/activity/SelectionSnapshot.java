package com.telrivia.activity;

import com.telrivia.CatalogItem;
import com.telrivia.floorplan.Furniture;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Action to restore the group ids of all items in the list, since moving items
 * may change group membership.
 */
class SelectionSnapshot implements ItemAction {
  private int selIndex = -1;
  private int[] groups = null;

  /**
   * Constructor
   * 
   * @param itemList
   *          list of raw objects
   * @param selectedIndex
   *          selection to restore
   */
  public SelectionSnapshot(ArrayList<Furniture> itemList, int selectedIndex) {
    selIndex = selectedIndex;
    // Group ids are stored by list position, so apply assumes the list has the same order and
    // length as at capture.
    groups = new int[itemList.size()];
    for (int ii = 0; ii < groups.length; ++ii) {
      groups[ii] = itemList.get(ii).group;
    }
  }

  @Override
  public void apply(ItemSet items, HashSet<CatalogItem> models) {
    for (int ii = 0; ii < groups.length; ++ii) {
      // Fails with an index error if the list has fewer items than were captured.
      items.get(ii).item.group = groups[ii];
    }
    items.selectIndex(selIndex);
  }

  @Override
  public boolean isChained() {
    return false;
  }

  /**
   * @param itemList
   * @return true if groups match
   */
  public boolean matches(ArrayList<Furniture> itemList) {
    // A change in length counts as a mismatch even if the shared prefix matches.
    if (itemList.size() == groups.length) {
      for (int ii = 0; ii < groups.length; ++ii) {
        if (groups[ii] != itemList.get(ii).group)
          return false;
      }
      return true;
    }
    return false;
  }
}
