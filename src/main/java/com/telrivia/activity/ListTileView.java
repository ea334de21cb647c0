/*
 * Grid cell whose width is a list thumbnail plus 3 dp on each side and whose height adds 13 dp.
 * These match PictureTile's side and top margins.
 */
package com.telrivia.activity;

import com.telrivia.core.ScreenMetrics;
import com.dorralio.android.view.WrappedTextView;

class ListTileView extends WrappedTextView {

    final ProjectListActivity activity;

    public ListTileView(final ProjectListActivity activity) {
        super(activity, ScreenMetrics.listThumbWidth + 2.0f*ScreenMetrics.scaledDpToPxFloat(3), ScreenMetrics.listThumbHeight + ScreenMetrics.scaledDpToPxFloat(13),
                ScreenMetrics.textSizeSmall, ScreenMetrics.scaledDpToPxFloat(3));
        this.activity = activity;
    }


}
