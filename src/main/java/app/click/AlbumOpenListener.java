/*
 * Receives a Boolean from an RxJava stream and, when it is true, opens the album picker with the
 * adapter's activity, its current media list and its maximum selection count.
 */
package app.click;

import com.grass.mh.adapter.AlbumAdapter;

import io.reactivex.functions.Consumer;

import org.dsq.library.util.AlbumHelp;

public final class AlbumOpenListener implements Consumer<Boolean> {

    public final AlbumAdapter adapter;

    public AlbumOpenListener(AlbumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void accept(Boolean granted) {
        // A null value fails on unboxing.
        if (granted) {
            AlbumHelp.openAlbum(adapter.activity, adapter.mediaList, adapter.maxSelectNum, 1, false, false, 0);
        }
    }
}
