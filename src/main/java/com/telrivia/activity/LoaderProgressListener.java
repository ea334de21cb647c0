package com.telrivia.activity;

import com.telrivia.ProgressListener;

/**
 * Progress listener sharing progress with the asynchronous loader
 */
class LoaderProgressListener implements ProgressListener {

    final AsyncItemLoader loader;

    LoaderProgressListener(AsyncItemLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onProgress(int loadedItems, int totalItems) {
        // Stores the thumbnail count before publishing, because phase 1 compares against
        // thumbnailTotal.
        loader.thumbnailTotal = totalItems;
        // Phase 1 passes loadedItems as the progress count.
        loader.reportProgress(1, loadedItems);
    }

}
