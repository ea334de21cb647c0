/*
 * Yes-or-no test on an integer index, returning true to accept it.
 */
package com.telrivia.view;

public interface IndexPredicate
{
  boolean accept(int index);
}
