/*
 * Turns a click on an index-list ad view into a report to the shared AdClickReporter, carrying the
 * ad's id and link; both the ad and its view holder are fixed at construction.
 */
package app.click;

import android.view.View;

import com.androidx.lv.base.bean.ad.AdBaseInfoBean;
import com.grass.mh.adapter.IndexAdListAdapter;

import app.tracking.AdClickReporter;

public final class IndexAdDownloadClickListener implements View.OnClickListener {

    public final IndexAdListAdapter.AdViewHolder holder;
    public final AdBaseInfoBean adInfo;

    public IndexAdDownloadClickListener(IndexAdListAdapter.AdViewHolder holder, AdBaseInfoBean adInfo) {
        this.holder = holder;
        this.adInfo = adInfo;
    }

    @Override
    public final void onClick(View view) {
        AdClickReporter.INSTANCE.reportClick(adInfo.getId(), adInfo.getLink());
    }
}
