/*
 * Starts the event reporter with resource values and a fresh session id, then builds in code a
 * vertical screen of video player, ad list and three-column album grid. Touches on the window
 * first pass through a tracking callback that wraps the window's own. Picker results come back
 * through onActivityResult, which appends the picked images to the grid's adapter.
 */
package com.grass.mh;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.androidx.lv.base.bean.ad.AdBaseInfoBean;
import com.grass.mh.adapter.AlbumAdapter;
import com.grass.mh.adapter.IndexAdListAdapter;
import com.grass.mh.analytics.TrackGSYVideoPlayer;
import com.luck.picture.lib.entity.LocalMedia;
import com.norvoTro.eventreporter.EventReporter;
import com.norvoTro.eventreporter.config.ReporterConfig;

import org.dsq.library.util.AlbumHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.tracking.ClickTrackingWindowCallback;

/**
 * The launcher: it initialises the reporter and holds the video player (playing the video its
 * intent names), the ad list and the album grid.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Package-private so the tests in this package read these views and the adapter directly.
     */
    TrackGSYVideoPlayer videoPlayer;
    ListView adList;
    GridView albumGrid;
    AlbumAdapter albumAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wraps the window's existing callback; PageClickTest expects touches still to reach the
        // views after the tracking callback sees them.
        getWindow().setCallback(new ClickTrackingWindowCallback(getWindow().getCallback(), this));
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // uid is fixed at 0 and sid is a new random UUID on every launch; String.valueOf passes a
        // missing ANDROID_ID on as the text null rather than a null reference.
        EventReporter.INSTANCE.init(getApplication(), getString(R.string.report_domain), new ReporterConfig(
                getString(R.string.app_id), getString(R.string.channel), "0", UUID.randomUUID().toString(),
                "android", String.valueOf(deviceId)), this);
        EventReporter.INSTANCE.checkAndReportInstallEvent();

        videoPlayer = new TrackGSYVideoPlayer(this);
        // Only an intent with a data URI, such as a VIEW launch, sets up a video; otherwise the
        // player has no source.
        if (getIntent().getData() != null) {
            videoPlayer.setUp(getIntent().getDataString(), true, "");
        }

        IndexAdListAdapter adListAdapter = new IndexAdListAdapter();
        List<AdBaseInfoBean> ads = new ArrayList<>();
        String[] links = getResources().getStringArray(R.array.ad_links);
        // Ids count from 1: two links give ids 1 and 2, titled Ad 1 and Ad 2.
        for (int i = 0; i < links.length; i++) {
            ads.add(new AdBaseInfoBean(i + 1, "Ad " + (i + 1), links[i]));
        }
        adListAdapter.setList(ads);
        adList = new ListView(this);
        adList.setAdapter(adListAdapter);

        albumAdapter = new AlbumAdapter(this);
        albumGrid = new GridView(this);
        albumGrid.setNumColumns(3);
        albumGrid.setAdapter(albumAdapter);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(videoPlayer);
        // Height 0 with weights 1 and 2 shares the height the player leaves: 300 px left gives the
        // list 100 and the grid 200.
        root.addView(adList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(albumGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2f));
        setContentView(root);
    }

    /** Hands the images picked in the album back to the grid. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancel or a result without data leave the grid unchanged.
        if (requestCode != AlbumHelp.REQUEST_CODE_ALBUM || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        // A multi-image pick arrives as ClipData, a single one possibly only through getData;
        // ClipData wins when present.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> picked = new ArrayList<>();
        for (Uri uri : uris) {
            LocalMedia media = new LocalMedia();
            // A path set from the URI marks the item as an image, since AlbumAdapter treats a null
            // path as its add item.
            media.setPath(uri.toString());
            picked.add(media);
        }
        albumAdapter.addMedia(picked);
    }
}
