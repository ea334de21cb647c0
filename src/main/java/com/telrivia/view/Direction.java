/*
 * Two-valued direction flag, FORWARD or BACKWARD, passed to direction listeners.
 */
package com.telrivia.view;

public enum Direction {
  FORWARD, BACKWARD
}
