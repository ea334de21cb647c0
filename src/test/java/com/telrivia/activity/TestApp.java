package com.telrivia.activity;

import com.dorralio.android.AppResources;
import com.telrivia.CatalogItem;
import com.telrivia.core.FeatureFlags;
import com.telrivia.core.MemoryBudget;
import com.telrivia.core.ResourceCatalog;
import com.telrivia.core.Units;

import org.robolectric.RuntimeEnvironment;

/**
 * Static state outlives a test: points it at this test's app with its empty storage, in the
 * edition as shipped.
 */
final class TestApp {

    /**
     * Static state outlives a test, so every field this test app relies on is reset here, not only
     * the ones a test is known to change.
     */
    static void freshInstall() {
        AppResources.context = RuntimeEnvironment.getApplication();
        ResourceCatalog.roomStore = null;
        ResourceCatalog.initResources();
        MemoryBudget.initBudget();
        CatalogItem.clearModels();
        liteFlags();
        // The unit system is static too; one test switching to imperial would otherwise carry it
        // into the next.
        Units.setUsImperial(false);
    }

    /**
     * The flags as shipped.
     */
    static void liteFlags() {
        FeatureFlags.advancedEditing = false;
        FeatureFlags.exportEnabled = false;
        FeatureFlags.multiRoom = false;
        FeatureFlags.printEnabled = false;
        FeatureFlags.liteMode = true;
    }
}
