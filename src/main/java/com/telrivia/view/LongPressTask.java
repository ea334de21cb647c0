/*
 * Runnable that, when run, calls onLongPressTimeout on the SimpleGridView it was built with.
 */
package com.telrivia.view;

class LongPressTask implements Runnable
{
  final SimpleGridView view;
  LongPressTask(SimpleGridView view)
  {
    this.view = view;
  }

  public void run()
  {
    view.onLongPressTimeout();
  }
}
