/*
 * Reports an ad click by handing the ad's id and link to the shared AdClickReporter each time the
 * view it is set on is clicked.
 */
package app.click;

import android.view.View;

import com.androidx.lv.base.bean.ad.AdBaseInfoBean;

import app.tracking.AdClickReporter;

public final class AdClickListener implements View.OnClickListener {

    public final AdBaseInfoBean adInfo;

    public AdClickListener(AdBaseInfoBean adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public final void onClick(View view) {
        AdClickReporter.INSTANCE.reportClick(adInfo.getId(), adInfo.getLink());
    }
}
