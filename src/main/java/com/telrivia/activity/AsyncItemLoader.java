package com.telrivia.activity;

import android.os.AsyncTask;

import com.telrivia.ThumbnailRenderer;
import com.telrivia.core.MemoryBudget;
import com.telrivia.core.ScreenMetrics;
import com.telrivia_lite.R;
import com.dorralio.Log2;

import java.util.concurrent.ExecutionException;

/**
 * Asynchronous loader of project items
 */
class AsyncItemLoader extends AsyncTask<Void, Integer, Void> implements Loader {

    final ProjectActivity activity;

    int thumbnailTotal = 0;
    private int savedItemTotal = 0;
    private int activeItemTotal = 0;
    private volatile boolean cancelled;
    private boolean outOfMemory;
    private long startTime;

    AsyncItemLoader(ProjectActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the background thread. Saved items go to extraItems and active items go to items, in
     * that order. A load failure stops all further loading and sets outOfMemory.
     */
    protected Void loadItems(Void... params) {
        // check if pending post-installation is to be done
        if (activity.projectData.previewUpgrade) {
            (new ThumbnailRenderer()).createThumbnails(new LoaderProgressListener(this));
            ProjectActivity.markPreviewVersion();
            activity.projectData.previewUpgrade = false;
        }
        // load saved items
        if (activity.fixedProject != null) {
            for (int i = 0; i < activity.fixedProject.items.size(); ++i) {
                // Progress phase 2 is saved items; the second value is the 1-based index of the
                // item.
                publishProgress(2, i + 1);
                FurnitureItem item = new FurnitureItem(activity.fixedProject.items.get(i), ScreenMetrics.screenScale);
                if (item.isLoadFailed()) {
                    Log2.error("Out of memory while loading items");
                    outOfMemory = true;
                    break;
                }
                // The item is added before the cancel check, so the last item loaded before a
                // cancel is still kept.
                activity.items.extraItems.add(item);
                // check if cancelled
                if (cancelled)
                    break;
            }
        }
        // load active items
        if (!cancelled && !outOfMemory) {
            for (int i = 0; i < activity.projectData.room.items.size(); ++i) {
                // Progress phase 3 is active project items.
                publishProgress(3, i + 1);
                FurnitureItem item = new FurnitureItem(activity.projectData.room.items.get(i), ScreenMetrics.screenScale);
                if (item.isLoadFailed()) {
                    Log2.error("Out of memory while loading items");
                    outOfMemory = true;
                    break;
                }
                activity.items.add(item);
                // check if cancelled
                if (cancelled)
                    break;
            }
        }
        return null;
    }

    /**
     * Publish progress on behalf of the post-installation listener.
     */
    void reportProgress(Integer... values) {
        publishProgress(values);
    }

    /**
     * Start loading project items.
     */
    @Override
    public void start() {
        execute();
    }

    /**
     * Runs on the UI thread. After a cancel the UI is not finished, but the sensor orientation is
     * still restored.
     */
    protected void onLoadFinished(Void result) {
        // skip the result if cancelled
        if (!cancelled) {
            // flush all queued items
            MemoryBudget.ledger.flush();
            // statistics
            Log2.infoValues("TIME ProjectActivity.AsyncLoader: #, ms", activity.projectData.room.items.size(), 1e-6f * (System.nanoTime() - startTime));
            // The loaded flag and menu visibility change together under menuLock, so menu code
            // never sees one updated without the other.
            synchronized (activity.menuLock) {
                activity.loaded = true;
                activity.updateMenuVisibility();
            }
            // show workbench
            activity.showWorkbench(outOfMemory);
            // refresh and lay out items
            activity.items.refreshSelection();
            // show turn bar
            activity.updateTurnBar();
            // update controls
            activity.updateControls();
        }
        activity.setSensorOrientation();
    }

    /**
     * Progress arrives as [phase, count]. Phase 1 is post-install thumbnails, 2 is saved items and
     * 3 is active items. The three phases share one scale of thumbnailTotal + savedItemTotal +
     * activeItemTotal.
     */
    protected void updateProgress(Integer... progress) {
        // update view
        int phase = progress[0];
        int count = progress[1];
        // If all three totals are zero, n is zero and the per-mille division below throws.
        int n = thumbnailTotal + savedItemTotal + activeItemTotal;
        int value;
        if (phase == 1) {
            value = count;
            // project loaded?
            if (count == thumbnailTotal && savedItemTotal + activeItemTotal > 0) {
                // change status text
                activity.progressInfo.setText(R.string.loading_project);
            }
        } else if (phase == 2) {
            // Offset past the thumbnails, minus the unique items not yet reached among the saved
            // items.
            value = thumbnailTotal + savedItemTotal - ProjectActivity.countUniqueItems(activity.fixedProject.items, count);
        } else {
            value = thumbnailTotal + savedItemTotal + activeItemTotal - ProjectActivity.countUniqueItems(activity.projectData.room.items, count);
        }
        // calculate per mille
        activity.drawListener.setLevel(value * 1000 / n);
        activity.progressBar.invalidate();
    }

    /**
     * Cancel loading. Blocks until loading has really stopped.
     */
    @Override
    public void cancel() {
        // do not exit before async have really stopped
        cancelled = true;
        try {
            get();
        } catch (InterruptedException e) {
            Log2.logException("AsyncLoader", e);
        } catch (ExecutionException e) {
            Log2.logException("AsyncLoader", e);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadItems(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onLoadFinished(result);
    }

    @Override
    protected void onPreExecute() {
        // statistics
        startTime = System.nanoTime();
        cancelled = false;
        outOfMemory = false;
        // Passing 0 counts the unique items of the whole list. The totals are taken before loading
        // starts so the progress scale stays fixed.
        activeItemTotal = ProjectActivity.countUniqueItems(activity.projectData.room.items, 0);
        if (activity.fixedProject != null) {
            savedItemTotal = ProjectActivity.countUniqueItems(activity.fixedProject.items, 0);
        }
        // initialize view
        if (activity.projectData.previewUpgrade) {
            activity.progressInfo.setText(R.string.post_installation);
        } else {
            activity.progressInfo.setText(R.string.loading_project);
        }
        activity.drawListener.setLevel(0);
        // make sure the orientation does not change during loading
        activity.lockOrientation();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        updateProgress(progress);
    }

}
