package com.telrivia.activity;

import com.telrivia.CatalogItem;

import java.io.Serializable;
import java.util.HashSet;

/**
 * ItemAction objects describe operations on an ItemSet and form its UNDO
 * history. Each action implements its own execution.
 *
 * Serializability allows ItemAction objects to be stored in a Bundle.
 */
public interface ItemAction extends Serializable {

  /**
   * Run the encapsulated operation.
   *
   * @param items
   * @param models
   *          collects the catalog models affected by the operation
   */
  public void apply(ItemSet items, HashSet<CatalogItem> models);

  /**
   * Determines whether subsequent entries in the action buffer are executed as
   * part of this action or independently.
   *
   * @return chained
   */
  public boolean isChained();
}
