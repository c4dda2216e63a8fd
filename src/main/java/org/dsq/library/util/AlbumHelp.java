package org.dsq.library.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class AlbumHelp {

    public static final int REQUEST_CODE_ALBUM = 188;

    /**
     * Opens the platform's image picker for a result, limited to maxSelectNum less the media already
     * chosen. The picker itself takes no mode, camera, crop or video length: those stay unused.
     */
    public static void openAlbum(Activity activity, List<LocalMedia> list, int maxSelectNum, int selectionMode,
                                 Boolean isCamera, Boolean isCrop, int videoMaxSecond) {
        int remaining = maxSelectNum - list.size();
        Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        // The picker takes a limit only above 1; without one it picks a single image.
        if (remaining > 1) {
            intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, remaining);
        }
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }
}
