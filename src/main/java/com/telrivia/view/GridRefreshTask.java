package com.telrivia.view;

/**
 * Runnable that forwards to onLongPressTimeout on the held view.
 */
class GridRefreshTask implements Runnable
{
  final SimpleGridView view;
  GridRefreshTask(SimpleGridView view)
  {
    this.view = view;
  }

  public void run()
  {
    view.onLongPressTimeout();
  }
}
