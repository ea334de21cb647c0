/*
 * Which end of its wall side an opening's stored gap counts from.
 */
package com.telrivia.floorplan;

public enum Anchor {
    USER_LEFT, USER_RIGHT
}
