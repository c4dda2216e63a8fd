/*
 * Handles a child click in the album grid by removing that item from both the adapter's displayed
 * data and its media list, then re-adding a blank LocalMedia item when needed.
 */
package app.click;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.grass.mh.adapter.AlbumAdapter;
import com.luck.picture.lib.entity.LocalMedia;

public final class AlbumItemRemoveListener implements OnItemChildClickListener {

    public final AlbumAdapter adapter;

    public AlbumItemRemoveListener(AlbumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Measured before anything is removed, because removal drops the size below nine; a list
        // of nine counts as full.
        boolean wasFull = this.adapter.mediaList.size() == 9;
        adapter.removeAt(position);
        // The same position is removed from the media list, so the displayed data and the media
        // list must stay index-aligned.
        this.adapter.mediaList.remove(position);
        // Put the empty "add" item back when the list was full or is now empty
        if (wasFull || adapter.getData().isEmpty()) {
            adapter.addData(new LocalMedia());
        }
    }
}
