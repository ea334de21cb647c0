package com.telrivia.activity;

/**
 * Loading strategy with a shared start and cancel contract.
 */
interface Loader {

    /**
     * Start loading project items.
     */
    void start();

    /**
     * Cancel loading.
     */
    void cancel();

}
