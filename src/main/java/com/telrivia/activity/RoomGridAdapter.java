/*
 * Supplies the rooms grid: one tile per room id, followed by a final "new room" tile. Tiles are
 * built on first request and cached in the activity's roomViews array.
 */
package com.telrivia.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telrivia_lite.R;

class RoomGridAdapter extends BaseAdapter {

    final ProjectListActivity activity;

    RoomGridAdapter(ProjectListActivity owner) {
        this.activity = owner;
    }

    @Override
    public int getCount() {
        // The extra cell is the trailing new-room tile, so 4 rooms give 5 cells and position 4 is
        // "new room". While reloading, the count is zero.
        return this.activity.reloading ? 0 : (this.activity.roomIds.length + 1);
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // roomViews must hold roomIds.length + 1 entries, because the new-room tile is cached
        // there too.
        if (this.activity.roomViews[position] == null) {
            this.activity.roomViews[position] = new ListTileView(this.activity);
            if (position < this.activity.roomIds.length) {
                // A room whose flag is false gets WarningTile's red "!" badge instead of a plain
                // picture.
                if (this.activity.roomFlags.get(position)) {
                    this.activity.roomViews[position].setText(this.activity.roomNames[position], 0xff606060, new PictureTile(this.activity,
                            this.activity.roomThumbnails[position]));
                } else {
                    this.activity.roomViews[position].setText(this.activity.roomNames[position], 0xff606060, new WarningTile(this.activity,
                            this.activity.roomThumbnails[position]));
                }
            } else {
                // The new-room tile uses the shared placeholder thumbnail with AddTile's plus
                // badge.
                this.activity.roomViews[position].setText(this.activity.getString(R.string.button_new_room), 0xff606060, new AddTile(this.activity,
                        this.activity.placeholderThumbnail));
            }
        }
        return this.activity.roomViews[position];
    }

}
