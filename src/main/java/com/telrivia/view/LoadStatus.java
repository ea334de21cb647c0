/*
 * Three-valued outcome of a load: NONE, MISSING or ERROR.
 */
package com.telrivia.view;

public enum LoadStatus
  {
    NONE, MISSING, ERROR
  }
