package com.telrivia.activity;

import com.dorralio.Log2;
import com.telrivia.core.MemoryBudget;
import com.telrivia.core.ScreenMetrics;

/**
 * Synchronous project item loader
 */
class SyncItemLoader implements Loader {

    final ProjectActivity activity;

    SyncItemLoader(ProjectActivity activity) {
        this.activity = activity;
    }

    /**
     * Start loading project items.
     */
    @Override
    public void start() {
        // statistics
        long startTime = System.nanoTime();
        // load saved items
        boolean outOfMemory = false;
        // Saved items go to extraItems before the active items, the same order the asynchronous
        // loader uses.
        if (activity.fixedProject != null) {
            for (int i = 0; i < activity.fixedProject.items.size(); ++i) {
                FurnitureItem item = new FurnitureItem(activity.fixedProject.items.get(i), ScreenMetrics.screenScale);
                if (item.isLoadFailed()) {
                    Log2.error("Out of memory while loading items");
                    outOfMemory = true;
                    break;
                }
                activity.items.extraItems.add(item);
            }
        }
        // load active items
        if (!outOfMemory) {
            for (int i = 0; i < activity.projectData.room.items.size(); ++i) {
                FurnitureItem item = new FurnitureItem(activity.projectData.room.items.get(i), ScreenMetrics.screenScale);
                if (item.isLoadFailed()) {
                    Log2.error("Out of memory while loading items");
                    outOfMemory = true;
                    break;
                }
                activity.items.add(item);
            }
        }
        // flush all queued items
        MemoryBudget.ledger.flush();
        // statistics
        Log2.infoValues("TIME ProjectActivity.SyncLoader: #, ms", activity.projectData.room.items.size(), 1e-6f * (System.nanoTime() - startTime));
        // show workbench
        activity.showWorkbench(outOfMemory);
        // refresh and lay out items
        activity.items.refreshSelection();
        // update turn bar
        activity.updateTurnBar();
        // update controls
        activity.updateControls();
        // enable menus
        activity.loaded = true;
    }

    /**
     * Nothing to cancel for synchronous loading.
     */
    @Override
    public void cancel() {
    }

}
