/*
 * List choices; the tab listener sets only ROOMS or PROJECTS, never AUTO.
 */
package com.telrivia.activity;

enum ListMode {
    ROOMS, PROJECTS, AUTO
}
