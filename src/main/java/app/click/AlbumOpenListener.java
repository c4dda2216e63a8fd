package app.click;

import androidx.fragment.app.FragmentActivity;

import com.grass.mh.adapter.AlbumAdapter;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.dsq.library.util.AlbumHelp;

/**
 * Opens the album picker with the adapter's current media and selection limit, but only when it
 * receives true.
 */
public final class AlbumOpenListener implements Consumer {

    public final AlbumAdapter adapter;

    public AlbumOpenListener(AlbumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void accept(Object obj) {
        AlbumAdapter albumAdapter = this.adapter;
        // A non-Boolean argument fails the cast, and null fails on unboxing.
        Boolean bool = (Boolean) obj;
        if (bool.booleanValue()) {
            FragmentActivity fragmentActivity = albumAdapter.activity;
            List<LocalMedia> list = albumAdapter.mediaList;
            int maxSelectNum = albumAdapter.maxSelectNum;
            AlbumHelp.openAlbum(fragmentActivity, list, maxSelectNum, 1, Boolean.FALSE, Boolean.FALSE, 0);
        }
    }
}
