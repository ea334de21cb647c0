/*
 * Series kinds parsed from a model's Series attribute; NONE otherwise.
 */
package com.telrivia;

public enum ItemKind
{
  NONE,
  CUBE,
  BOARD,
  WALL
}
