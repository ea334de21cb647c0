package com.telrivia.activity;

import android.content.Intent;

import com.dorralio.android.AppResources;

/**
 * Class for triggering project list from application run intent.
 */
public class StartProjectListIntent extends Intent
{
    /**
     * The activity is started as the main entry point, using the application context rather than
     * an activity context.
     */
    public StartProjectListIntent()
    {
        super(AppResources.context, ProjectListActivity.class);
        // An explicit class with ACTION_MAIN; no launcher category is added.
        setAction(Intent.ACTION_MAIN);
    }
}
