/*
 * Receives progress as a current step out of a maximum.
 */
package com.telrivia;

public interface ProgressListener
{
  public void onProgress (int value, int max);
}
