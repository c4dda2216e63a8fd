/*
 * Binds each ad to an item_ad row: the title, plus a row listener and a download-button listener
 * created anew on every bind with that ad, so a reused row reports the ad it now shows.
 * AdClickTest expects both taps to report ad_click.
 */
package com.grass.mh.adapter;

import android.view.View;
import android.widget.TextView;

import com.androidx.lv.base.bean.ad.AdBaseInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.grass.mh.R;

import app.click.AdClickListener;
import app.click.IndexAdDownloadClickListener;

public class IndexAdListAdapter extends BaseQuickAdapter<AdBaseInfoBean, IndexAdListAdapter.AdViewHolder> {

    public IndexAdListAdapter() {
        super(R.layout.item_ad);
    }

    /**
     * Returns the AdViewHolder the adapter is declared with, rather than a plain holder.
     */
    @Override
    protected AdViewHolder createBaseViewHolder(View view) {
        return new AdViewHolder(view);
    }

    @Override
    protected void convert(AdViewHolder holder, AdBaseInfoBean item) {
        ((TextView) holder.getView(R.id.tv_title)).setText(item.getTitle());
        holder.itemView.setOnClickListener(new AdClickListener(item));
        holder.getView(R.id.tv_download).setOnClickListener(new IndexAdDownloadClickListener(holder, item));
    }

    public static class AdViewHolder extends BaseViewHolder {
        public AdViewHolder(View view) {
            super(view);
        }
    }
}
