/*
 * On a click of the view it listens on, hands the ad's id and link to the shared AdClickReporter
 * instance; the clicked view itself does not affect what is reported.
 */
package app.click;

import android.view.View;

import com.androidx.lv.base.bean.ad.AdBaseInfoBean;
import com.grass.mh.adapter.IndexAdListAdapter;

import app.tracking.AdClickReporter;

public final class AdDownloadClickListener implements View.OnClickListener {

    public final IndexAdListAdapter.AdViewHolder holder;
    public final AdBaseInfoBean adInfo;

    public AdDownloadClickListener(IndexAdListAdapter.AdViewHolder holder, AdBaseInfoBean adInfo) {
        this.holder = holder;
        this.adInfo = adInfo;
    }

    @Override
    public final void onClick(View view) {
        AdClickReporter.INSTANCE.reportClick(adInfo.getId(), adInfo.getLink());
    }
}
