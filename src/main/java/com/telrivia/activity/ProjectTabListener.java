/*
 * Turns action-bar tab selection into a list mode. The rooms tab sets ROOMS and the projects tab
 * sets PROJECTS, matched by identity; other tabs, reselection and unselection do nothing.
 */
package com.telrivia.activity;

import android.app.ActionBar;
import android.app.FragmentTransaction;

class ProjectTabListener implements ActionBar.TabListener {

    final ProjectListActivity activity;

    ProjectTabListener(ProjectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
        if (tab == this.activity.roomsTab) {
            this.activity.setMode(ListMode.ROOMS);
        } else if (tab == this.activity.projectsTab) {
            this.activity.setMode(ListMode.PROJECTS);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
    }

}
