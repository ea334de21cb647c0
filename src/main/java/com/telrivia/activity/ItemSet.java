package com.telrivia.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;

import com.telrivia.CatalogItem;
import com.telrivia.ThumbnailFactory;
import com.telrivia.core.ScreenMetrics;
import com.telrivia.floorplan.Furniture;
import com.telrivia.floorplan.ItemList;
import com.dorralio.Log2;
import com.dorralio.android.DensityView;
import com.dorralio.geometry.BoundingBox;
import com.dorralio.geometry.Point;
import com.dorralio.geometry.Polygon2;
import com.dorralio.geometry.Transform;
import com.dorralio.geometry.Vector2;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;

/**
 * Item management, coordinating between the data model (an ItemList object) and the display and
 * collision model. This array list holds one FurnitureItem per Furniture object of the ItemList, in the
 * same order; each FurnitureItem annotates its Furniture item with information required for display and
 * collision. The list also tracks the current selection and checks it for collisions.
 */

public class ItemSet extends ArrayList<FurnitureItem> {

  /**
   * Additional items that participate in collision checks only.
   */
  public final ArrayList<FurnitureItem> extraItems = new ArrayList<FurnitureItem>();

  /** Index of the selected item. */
  private int selectedIndex = -1;
  /** Group locked during a drag (0 when no drag is active). */
  private int lockedGroup = 0;

  /** Flag indicating that the selected item has at least one collision. */
  private boolean collision = false;

  /** Items of the selection group, and all other items that take part in collision checks. */
  private FurnitureItem[] selectedItems = null;
  private FurnitureItem[] otherItems = null;

  private final BitSet selectedBits = new BitSet();

  /** Saved group ids of all items at the start of a drag. */
  private SelectionSnapshot snapshot = null;

  /** Backing store of the data model. */
  private ItemList items;

  /** Collision model of the floor plan. */
  private Polygon2 physics;

  // Performance profiling.
  public long checkTimeNs = 0;
  public long undoCollisionNs = 0;

  /**
   * Constructor
   *
   * @param items
   *          primary backing store (data model)
   * @param physics
   *          collision model
   */
  public ItemSet(ItemList items, Polygon2 physics) {
    this.items = items;
    this.physics = physics;
  }

  /**
   * Insert a new item at the given location
   *
   * @param index
   *          index of the new item
   * @param item
   *          raw item object (not yet part of any container object)
   * @return same item embedded in an annotated FurnitureItem
   */
  FurnitureItem insertItem(int index, Furniture item) {
    items.items.add(index, item);
    final FurnitureItem entry = new FurnitureItem(item, ScreenMetrics.screenScale);
    add(index, entry);
    return entry;
  }

  /**
   * Temporary scratch point. Use this variable only for local temporaries that
   * exist only within the current method call.
   */
  private final Point tmpOffset = new Point();
  private final Point tmpVector = new Point();
  private final Vector2 tmpTransform = new Vector2();
  private final BoundingBox tmpBounds = new BoundingBox();
  private final BoundingBox previewBounds = new BoundingBox();

  private static final float SQRT2 = (float)Math.sqrt(2);

  /**
   * Translate all selected items by the same delta
   *
   * @param dx
   *          delta, x component
   * @param dy
   *          delta, y component
   */
  private void translateSelected(float dx, float dy) {
    for (int i = 0; i < selectedItems.length; ++i)
      selectedItems[i].translate(dx, dy);
  }

  /**
   * Moves the selection back out of a collision by bisecting the last movement
   * delta, trying sideways steps where the direct step still collides.
   *
   * @param bx
   *          initial collision delta, x component
   * @param by
   *          initial collision delta, y component
   */
  private void undoCollision(float bx, float by) {
    final long nanoTime = System.nanoTime();

    float offsetX = 0;
    float offsetY = 0;

    float delta = (float)Math.hypot(bx, by);
    int passes = 0;
    // Bisection stops once the remaining step is 0.002 plan units or less; each pass halves it, so
    // a step of 1.0 needs about nine passes.
    while (delta > 0.002f) {
      ++passes;
      // try the halved step, then one side, then the other side
      bx *= 0.5f;
      by *= 0.5f;
      delta *= 0.5f;
      // The selection currently sits at offset minus the previous step; this moves it to offset
      // minus the halved step, retreating half of what remains.
      translateSelected(offsetX - bx, offsetY - by);
      checkCollisions();
      if (!collision) {
        offsetX = bx;
        offsetY = by;
        continue;
      }
      // Rotates the trial by 90 degrees to step sideways, relative to the halved-step position
      // just tested.
      translateSelected(-by, bx);
      checkCollisions();
      if (!collision) {
        // A diagonal step combines the halved step and its perpendicular, so its length grows by
        // sqrt(2); delta is scaled to match.
        offsetX = bx + by;
        offsetY = by - bx;
        delta *= SQRT2;
        bx = offsetX;
        by = offsetY;
        continue;
      }
      // Twice the perpendicular, which lands on the opposite side of the halved-step position.
      translateSelected(by * 2, -bx * 2);
      checkCollisions();
      if (!collision) {
        offsetX = bx - by;
        offsetY = by + bx;
        delta *= SQRT2;
        bx = offsetX;
        by = offsetY;
        continue;
      }
      // All three trials collided; the selection is left one perpendicular step to the other side,
      // and the next pass halves again from there.
      offsetX = -by;
      offsetY = bx;
    }
    // Returns to the last tested position that was free, offset minus the final step.
    translateSelected(offsetX - bx, offsetY - by);
    // The flag is cleared without a final check, so the resting position is taken as
    // collision-free after bisection.
    collision = false;

    final long runningNanoSecs = System.nanoTime() - nanoTime;
    undoCollisionNs += runningNanoSecs;
    Log2.verboseValues("Item.undoCollision() - iterations, total ms", passes, runningNanoSecs * 1e-6f);
  }

  /**
   * Returns the index of the nearest item near the given point.
   *
   * @param point
   *            the point in plan coordinates
   * @param maxDistance
   *            maximum allowable distance
   * @return Index of the nearest item, or -1 if no item is within the
   *         acceptable distance.
   */
  public int findNearest(Point point, float maxDistance) {
    int nearest = -1;
    float topDist = 0;
    for (int index = 0; index < size(); ++index) {
      final FurnitureItem item = get(index);
      final float delta = item.distanceTo(point);
      // On equal distances the earlier index wins, because only a strictly smaller distance
      // replaces it.
      if (delta <= maxDistance && (nearest < 0 || delta < topDist)) {
        topDist = delta;
        nearest = index;
      }
    }
    return nearest;
  }

  /**
   * @return the lowest group number not used by any item
   */
  private int nextFreeGroup() {
    boolean found = true;
    int groups = 0;
    // Tries 1, 2, 3, ... until no item uses the number, so group 0 (ungrouped) is never returned;
    // with items in groups 1 and 3 it returns 2.
    while (found) {
      ++groups;
      found = false;
      for (final FurnitureItem item : this)
        if (item.item.group == groups) {
          found = true;
          break;
        }
    }
    return groups;
  }

  /**
   * Rebuilds the selection arrays for the current selection and updates the
   * collision state.
   */
  public void refreshSelection() {
    selectIndex(selectedIndex);
    checkCollisions();
  }

  /**
   * Rotate the selection around its centroid.
   *
   * @param delta
   *          rotation relative to the catalog start angle
   * @param view
   * @param dstate
   */
  public void dragSelected(float delta, DensityView view, Transform dstate) {
    if (selectedIndex >= 0) {
      final FurnitureItem selectedItem = get(selectedIndex);
      // The rotation is relative: the target angle minus the item's current offset, applied to the
      // whole group.
      final float dangle = selectedItem.catalogEntry.startAngle + delta - selectedItem.item.placement.rotation;
      // The first call invalidates the old screen area and the second the new one, so both get
      // redrawn.
      renderSelection(view, dstate);
      computeCentroid(tmpOffset);
      for (final FurnitureItem item : selectedItems) {
        item.rotateBy(dangle, tmpOffset);
      }
      checkCollisions();
      renderSelection(view, dstate);
    }
  }

  /**
   * Select the item at the given index together with its group.
   *
   * @param index
   *          index of the item, or -1 for no selection
   */
  public void selectIndex(int index) {
    selectedIndex = index;
    if (index >= 0) {
      final int group = get(index).item.group;
      // Group 0 means ungrouped, so only the item itself is selected; other positive values select
      // every item that shares the group.
      if (group == 0) {
        // Arrays are reused when their length already fits, to avoid allocating on every selection
        // change.
        if (selectedItems == null || selectedItems.length != 1) {
          selectedItems = new FurnitureItem[1];
        }
        selectedItems[0] = get(index);
        // otherItems holds the extra collision-only items first, then every list item except the
        // selected one.
        final int numExtra = size() - 1 + extraItems.size();
        if (otherItems == null || otherItems.length != numExtra) {
          otherItems = new FurnitureItem[numExtra];
        }
        int oi = 0;
        for (final FurnitureItem item : extraItems) {
          otherItems[oi] = item;
          oi++;
        }
        for (int ii = 0; ii < size(); ++ii)
          if (ii != index) {
            otherItems[oi++] = get(ii);
          }
      } else {
        int groupSize = 0;
        for (final FurnitureItem tmp : this)
          if (tmp.item.group == group) {
            ++groupSize;
          }
        final int otherSize = size() - groupSize + extraItems.size();
        if (selectedItems == null || selectedItems.length != groupSize) {
          selectedItems = new FurnitureItem[groupSize];
        }
        if (otherItems == null || otherItems.length != otherSize) {
          otherItems = new FurnitureItem[otherSize];
        }
        int selIndex = 0;
        int othIndex = 0;
        for (final FurnitureItem item : extraItems) {
          otherItems[othIndex] = item;
          othIndex++;
        }
        for (final FurnitureItem item : this)
          if (item.item.group == group) {
            selectedItems[selIndex++] = item;
          } else {
            otherItems[othIndex++] = item;
          }
      }
    }
  }

  /**
   * Toggle the selection state of the item at the given index.
   *
   * @param index
   * @param view
   * @param dstate
   */
  public void toggleSelection(int index, DensityView view, Transform dstate) {
    // selectedBits indexes follow list positions, so inserting or removing items shifts what a set
    // bit refers to.
    selectedBits.flip(index);
    get(index).collectBounds(view, dstate);
  }

  /**
   * Draw annotations for the selected item. The annotation mark-up varies
   * depending on the selection state.
   *
   * @param canvas
   * @param dstate
   */
  public void drawItems(Canvas canvas, Transform dstate) {
    // While a drag holds a lock, highlights follow selectedBits instead of the selection group,
    // drawn without the collision mark.
    if (lockedGroup != 0) {
      for (int i = 0; i < size(); ++i)
        if (selectedBits.get(i)) {
          get(i).drawHighlight(canvas, dstate, false, false);
        }
    } else if (selectedIndex >= 0)
      for (final FurnitureItem item : selectedItems) {
        item.drawHighlight(canvas, dstate, collision, item == get(selectedIndex));
      }
  }

  /**
   * Persist view parameters.
   *
   * @param bundle
   */
  public void saveState(Bundle bundle) {
    bundle.putSerializable("com.telrivia.key.ITEMSET_SELINDEX", selectedIndex);
  }

  /**
   * Add an item at the front of the item list.
   *
   * @param newItem
   *          new raw item
   * @param origin
   * @param view
   * @param dstate
   * @param undoList
   *          list for recording the UNDO operation
   */
  public void addNewItem(Furniture newItem, Point origin, DensityView view, Transform dstate, ArrayList<ItemAction> undoList) {
    renderSelection(view, dstate);
    // The undo entry removes index 0, which matches the item inserted at the front below.
    undoList.add(0, new RemoveItemAction(false, selectedIndex));
    
    final CatalogItem catalogItem = CatalogItem.getModel(newItem.model);
    newItem.placement.copyFrom(origin);
    newItem.placement.rotation = catalogItem.startAngle;
    newItem.group = 0;
    insertItem(0, newItem);
    // The catalog model is corrected after insertion so that it accounts for the new item.
    catalogItem.correct(this, extraItems);
    selectIndex(0);
    checkCollisions();
    renderSelection(view, dstate);
  }

  /**
   * Paste existing items into the ItemModel object. On paste, the pasted items
   * get a new group.
   *
   * @param pasteItems
   * @param origin
   *          paste origin
   * @param view
   * @param dstate
   * @param undoList
   *          list for recording the UNDO operation
   */
  public void pasteItems(ItemList pasteItems, Point origin, DensityView view, Transform dstate,
      ArrayList<ItemAction> undoList) {
    // A single pasted item stays ungrouped (0); two or more share one new group number.
    final int groupId = pasteItems.items.size() >= 2 ? nextFreeGroup() : 0;

    renderSelection(view, dstate);

    boolean chained = false; // following actions are chained to the first one

    // Each item goes to the front, so the pasted items end up in reverse order at indices 0..n-1;
    // each undo entry removes index 0 once, chained after the first.
    for (final Furniture item : pasteItems.items) {
      undoList.add(0, new RemoveItemAction(chained, selectedIndex));
      chained = true;
      // Pasted placements are taken as relative to the origin, as copySelection produces them
      // around the centroid.
      item.placement.translate(origin.x, origin.y);
      item.group = groupId;
      insertItem(0, item);
    }
    selectIndex(0);
    checkCollisions();
    renderSelection(view, dstate);
  }

  /**
   * Compute the centroid of the selection group: the average position of the
   * selected items, weighted by their respective areas.
   */
  public void computeCentroid(Point centroid) {
    if (selectedIndex >= 0) {
      float area = 0;
      float sx = 0;
      float sy = 0;
      for (final FurnitureItem item : selectedItems) {
        final float width = item.item.dimensions.size[0];
        final float depth = item.item.dimensions.size[1];
        final float dArea = width * depth;
        sx += item.item.placement.x * dArea;
        sy += item.item.placement.y * dArea;
        area += dArea;
      }
      // If every selected item has zero area this divides by zero and yields NaN.
      sx /= area;
      sy /= area;
      centroid.set(sx, sy);
    } else {
      centroid.set(0, 0);
    }
  }

  /**
   * Create a new item by duplicating the current selection. The groups are
   * retained.
   *
   * @param origin
   * @param view
   * @param dstate
   * @param undoList
   *          list for recording the UNDO operation
   */
  public void duplicateSelected(Point origin, DensityView view, Transform dstate,
      ArrayList<ItemAction> undoList) {
    if (selectedIndex >= 0) {
      // don't create a new group if a single item has been selected
      final int group = selectedItems.length >= 2 ? nextFreeGroup() : 0;
      renderSelection(view, dstate);

      computeCentroid(tmpOffset);
      boolean chained = false; // following actions are chained to the first one
      for (final FurnitureItem selectedItem : selectedItems) {
        undoList.add(0, new RemoveItemAction(chained, selectedIndex));
        chained = true;
        final Furniture newItem = new Furniture();
        newItem.copyFrom(selectedItem.item);
        // Keeps each copy's offset from the selection centroid, so the group keeps its layout
        // around the new origin.
        tmpTransform.setFromPoints(tmpOffset, selectedItem.item.placement);
        newItem.placement.copyFrom(origin);
        newItem.placement.add(tmpTransform);
        newItem.group = group;
        insertItem(0, newItem);
      }
      selectIndex(0);
      checkCollisions();
      renderSelection(view, dstate);
    }
  }

  /**
   * @param newItem
   *          item holding the new properties of the selected item
   * @param view
   * @param dstate
   * @param undoList
   *          list for recording the UNDO operation
   * @return true if other instances of the same item required relinking
   */
  public boolean updateItem(Furniture newItem, DensityView view, Transform dstate,
      ArrayList<ItemAction> undoList) {
    FurnitureItem item = get(selectedIndex);
    undoList.add(0, new RevertItemAction(false, selectedIndex, item.item));
    boolean relinked = false;
    {
      boolean linkCheckRequired = true;
      // A link check is needed only if no other item shares this model and color pair.
      for (final FurnitureItem tmp2 : this)
        if (tmp2 != item && tmp2.item.model.equals(item.item.model)
            && tmp2.item.colors.equals(item.item.colors)) {
          linkCheckRequired = false;
          break;
        }
      // When a shared model cannot be allocated anew, the model change is dropped and, without
      // memory for the image, every sharing item takes the new colors, each with its own chained
      // undo entry.
      if (!linkCheckRequired && !CatalogItem.canAllocate(1)) {
        // try a local patch
        newItem.model = item.item.model;
        if (!item.catalogEntry.hasMemoryForImage()) {
          for (int ii = 0; ii < size(); ++ii) {
            final FurnitureItem tmp2 = get(ii);
            if (tmp2 != item && tmp2.item.model.equals(item.item.model)
                && tmp2.item.colors.equals(item.item.colors)) {
              undoList.add(0, new RevertItemAction(true, ii, tmp2.item));
              tmp2.item.colors.copyFrom(newItem.colors);
              tmp2.collectBounds(view, dstate);
            }
          }
          relinked = true;
        }
      }
    }
    item.collectBounds(view, dstate);
    if (!newItem.model.equals(item.item.model)) {
      final CatalogItem catalogItem = item.catalogEntry;
      final Furniture newModel = item.item;
      newModel.model = newItem.model;
      newModel.colors.copyFrom(newItem.colors);
      newModel.dimensions.copyFrom(newItem.dimensions);
      // A model change needs a new FurnitureItem, so both the old and new catalog entries are
      // corrected and the selection arrays rebuilt to point to the replacement.
      item = new FurnitureItem(newModel, ScreenMetrics.screenScale);
      set(selectedIndex, item);
      catalogItem.correct(this, extraItems);
      item.catalogEntry.correct(this, extraItems);
      selectIndex(selectedIndex);
    } else {
      item.item.colors.copyFrom(newItem.colors);
      item.catalogEntry.correct(this, extraItems);
      item.setDimensions(newItem.dimensions);
    }
    checkCollisions();
    item.collectBounds(view, dstate);
    return relinked;
  }

  /**
   * @param item
   * @return true if the given item belongs to the selection group.
   */
  public boolean isInSelectionGroup(FurnitureItem item) {
    if (selectedIndex >= 0) {
      final FurnitureItem selectedItem = get(selectedIndex);
      // Group 0 does not link items; only the selected item itself matches.
      return item == selectedItem || selectedItem.item.group > 0 && item.item.group == selectedItem.item.group;
    }
    return false;
  }

  /**
   * Replace the physics object.
   *
   * @param physics
   */
  public void setPhysics(Polygon2 physics) {
    this.physics = physics;
  }

  /**
   * Run the first action of the list and all actions chained to it.
   *
   * @param actions
   */
  public void runActions(ArrayList<ItemAction> actions) {
    // accumulate models for local future correction
    final HashSet<CatalogItem> models = new HashSet<CatalogItem>();
    ItemAction action;
    do {
      action = actions.remove(0);
      // An element that is not an ItemAction ends the run; it has already been removed from the
      // list.
      if (!(action instanceof ItemAction)) {
        break;
      }
      action.apply(this, models);
    } while (!actions.isEmpty() && action.isChained());
    for (final CatalogItem catalogItem : models) {
      catalogItem.correct(this, extraItems);
    }
    checkCollisions();
  }

  /**
   * @return index of the selected item, or -1 if there is no selection
   */
  public int getSelectedIndex() {
    return selectedIndex;
  }

  /**
   * Remove the item at the given index. This removes the item from the data
   * model and from this list.
   *
   * @param index
   * @return removed item.
   */
  public FurnitureItem removeItemAt(int index) {
    // The data model and this list are kept index-aligned, so both remove the same index.
    items.items.remove(index);
    return super.remove(index);
  }

  /**
   * Restore view parameters.
   *
   * @param bundle
   */
  public void restoreState(Bundle bundle) {
    // Throws NullPointerException if the bundle holds no saved index.
    selectedIndex = (Integer) bundle.getSerializable("com.telrivia.key.ITEMSET_SELINDEX");
  }

  /**
   * Initiates a gesture
   *
   * @param view
   * @param dstate
   */
  public void beginDrag(DensityView view, Transform dstate) {
    if (selectedIndex >= 0) {
      // The snapshot records all group ids before the drag so that group changes made in
      // finishEdit can be undone.
      snapshot = new SelectionSnapshot(items.items, selectedIndex);
      // lock only the local item for a degenerate group
      selectedBits.clear();
      lockedGroup = get(selectedIndex).item.group;
      if (lockedGroup == 0) {
        // An ungrouped item is given a free group number for the drag, so a nonzero lockedGroup
        // always means a drag is active.
        lockedGroup = nextFreeGroup();
        selectedBits.set(selectedIndex);
      } else {
        // locked group
        for (int ii = 0; ii < size(); ++ii)
          if (get(ii).item.group == lockedGroup) {
            selectedBits.set(ii);
          }
      }
      renderSelection(view, dstate);
    }
  }

  /**
   * Collect actions from the entire group of selected items.
   * @param undoList
   */
  public void collectGroupActions(ArrayList<ItemAction> undoList) {
    // collect current placements
    boolean chained = false;
    for (int ii = 0; ii < size(); ++ii) {
      final FurnitureItem item = get(ii);
      if (isInSelectionGroup(item)) {
        undoList.add(0, new PlaceItemAction(chained, ii, item.item));
        chained = true;
      }
    }
  }

  /**
   * @return Number of selected items (zero if no selection).
   */
  public int getSelectedCount() {
    // selectedItems is only meaningful while selectedIndex is non-negative.
    return selectedIndex >= 0 ? selectedItems.length : 0;
  }

  /**
   * Also clears the data model and catalog models, so the list and backing store stay aligned.
   */
  @Override
  public void clear() {
    items.items.clear();
    super.clear();
    CatalogItem.clearModels();
    selectedIndex = -1;
    selectedItems = null;
    otherItems = null;
  }

  /**
   * Check all selected items for collisions with walls and other items, and
   * update the collision flag. The test is aborted as soon as the first
   * collision is found.
   */
  public void checkCollisions() {
    if (selectedIndex >= 0) {
      final long nanoTime = System.nanoTime();

      for (int si = 0; si < selectedItems.length; ++si) {
        final FurnitureItem selectedItem = selectedItems[si];
        // wall collisions
        if (!selectedItem.collidesWith(physics)) {
          collision = true;
          checkTimeNs += System.nanoTime() - nanoTime;
          return;
        }
        // overPass items ignore collisions
        if (!selectedItem.catalogEntry.overPass) {
          // Overpass items are skipped on both sides of the item-to-item test.
          for (int ii = 0; ii < otherItems.length; ++ii) {
            final FurnitureItem item = otherItems[ii];
            if (item.catalogEntry.overPass) {
              continue;
            }
            if (selectedItem.overlaps(item)) {
              collision = true;
              checkTimeNs += System.nanoTime() - nanoTime;
              return;
            }
          }
        }
      }

      checkTimeNs += System.nanoTime() - nanoTime;
    }
    collision = false;
  }

  /**
   * @return Current selection as a compact ItemList object, translated to the origin.
   */
  public ItemList copySelection() {
    final ItemList clip = new ItemList();
    if (selectedIndex >= 0) {
      computeCentroid(tmpOffset);
      for (final FurnitureItem selectedItem : selectedItems) {
        final Furniture newItem = new Furniture();
        newItem.copyFrom(selectedItem.item);
        newItem.placement.translate(-tmpOffset.x, -tmpOffset.y);
        // Clipboard items are ungrouped; paste assigns the group.
        newItem.group = 0;
        clip.items.add(newItem);
      }
    }
    return clip;
  }

  /**
   * Generate a preview of the current selection.
   *
   * @return bitmap, or null if there is no selection
   */
  public Bitmap renderPreview() {
    if (selectedIndex >= 0) {
      final Transform dstate = new Transform();

      previewBounds.reset();
      for (final FurnitureItem item : selectedItems)
        item.fillBounds(previewBounds, dstate, false);

      final Transform dstate2 = new Transform();
      final Bitmap bitmap = ThumbnailFactory.createThumbnail(240, 240, previewBounds, dstate2);
      final Canvas canvas = new Canvas(bitmap);
      // Four layers drawn bottom-up; within each layer every shadow drawing precedes every regular
      // one.
      for (int layer = 0; layer <= 3; ++layer) {
        for (final FurnitureItem item : selectedItems)
          if (item.getLayer() == layer) {
            item.drawShadow(canvas, dstate2);
          }
        for (final FurnitureItem item : selectedItems)
          if (item.getLayer() == layer) {
            item.draw(canvas, dstate2);
          }
      }
      return bitmap;
    }
    return null;
  }

  @Override
  public FurnitureItem remove(int index) {
    return removeItemAt(index);
  }

  /**
   * Delete the selected item and all items of its group, and correct the
   * affected catalog models.
   *
   * @param view
   * @param dstate
   * @param undoList
   *          list for recording the UNDO operation
   */
  public void removeSelected(DensityView view, Transform dstate, ArrayList<ItemAction> undoList) {
    if (selectedIndex >= 0) {
      final HashSet<CatalogItem> models = new HashSet<CatalogItem>();

      final int group = get(selectedIndex).item.group;

      boolean chained = false;
      // Walks backwards so removals do not shift indices still to be visited; undo entries end up
      // in ascending index order, restoring lower indices first.
      for (int index = size() - 1; index >= 0; --index) {
        final FurnitureItem item = get(index);
        if (index == selectedIndex || group != 0 && item.item.group == group) {
          undoList.add(0, new AddItemAction(chained, index, item.item));
          chained = true;

          removeItemAt(index);
          // The bounds are collected after removal so the old area gets redrawn.
          item.collectBounds(view, dstate);
          models.add(item.catalogEntry);
        }
      }

      for (final CatalogItem catalogItem : models) {
        catalogItem.correct(this, extraItems);
      }
      selectIndex(-1);
    }
  }

  /**
   * Complete changes / restore a saved state for the dragged item.
   *
   * @param view
   * @param dstate
   * @param changed
   *          If true, the group ids of the dragged items are updated and an UNDO
   *          action is recorded if they changed
   * @param undoList
   *          list for recording the UNDO operation
   */
  public void finishEdit(DensityView view, Transform dstate, boolean changed, ArrayList<ItemAction> undoList) {
    // draw the region invalidated by the last drag event
    renderSelection(view, dstate);
    // After the drag, marked items share lockedGroup, or become ungrouped if only one is marked;
    // unmarked items still carrying lockedGroup leave it.
    if (changed) {
      // cache current groups
      for (int ii = 0; ii < size(); ++ii)
        if (selectedBits.get(ii)) {
          // a single item forms no group
          if (selectedBits.cardinality() < 2) {
            get(ii).item.group = 0;
          } else {
            get(ii).item.group = lockedGroup;
          }
        } else if (get(ii).item.group == lockedGroup) {
          get(ii).item.group = 0;
        }
    }

    // Cleared before selectIndex so that drawing and rendering return to the selection group.
    lockedGroup = 0;

    selectIndex(selectedIndex);
    renderSelection(view, dstate);

    if (changed) {
      checkCollisions();
      // An undo entry is recorded only if some group id actually changed.
      if (!snapshot.matches(items.items)) {
        undoList.add(0, snapshot);
      }
    }
  }

  /**
   * Move the selection by the given delta and resolve resulting collisions.
   *
   * @param delta
   *          movement; updated to the movement actually applied
   * @param view
   * @param dstate
   */
  public void resolveCollisions(Vector2 delta, DensityView view, Transform dstate) {
    if (selectedIndex >= 0) {
      // force update of cached dirty regions
      renderSelection(view, dstate);

      // already colliding: move as long as all items stay inside the plan
      if (collision) {
        // While already colliding, a move is accepted if every item's placement point stays inside
        // the plan, so the user can drag out of an overlap.
        translateSelected(delta.x, delta.y);
        collision = false;
        for (int ii = 0; ii < selectedItems.length; ++ii) {
          if (!physics.containsPoint(selectedItems[ii].item.placement, false))
            collision = true;
        }
        if (collision) {
          delta.negate();
          translateSelected(delta.x, delta.y);
          delta.setComponents(0, 0);
        } else {
          checkCollisions();
        }
      } else {
        tmpVector.copyFrom(selectedItems[0].item.placement);
        // try locked movement
        translateSelected(delta.x, delta.y);
        checkCollisions();
        if (collision) {
          undoCollision(delta.x, delta.y);
          // Reports back the movement actually applied, measured on the first selected item.
          delta.setFromPoints(tmpVector, selectedItems[0].item.placement);
        }
      }
      renderSelection(view, dstate);
    }
  }

  /**
   * (Re)draw the current selection region.
   * 
   * @param view
   * @param dstate
   */
  public void renderSelection(DensityView view, Transform dstate) {
    // During a drag the invalidated region covers the locked items instead of the selection group.
    if (lockedGroup != 0) {
      tmpBounds.reset();
      for (int ii = 0; ii < size(); ++ii)
        if (selectedBits.get(ii)) {
          get(ii).fillBounds(tmpBounds, dstate, true);
        }
      view.invalidateRegion(tmpBounds);
    } else if (selectedIndex >= 0) {
      tmpBounds.reset();
      for (final FurnitureItem item : selectedItems) {
        item.fillBounds(tmpBounds, dstate, true);
      }
      view.invalidateRegion(tmpBounds);
    }
  }
}
