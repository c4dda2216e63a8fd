package com.grass.mh.adapter;

import android.Manifest;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.grass.mh.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import app.click.AlbumItemRemoveListener;
import app.click.AlbumOpenListener;

/**
 * The album grid: the chosen media, then an empty add item while fewer than maxSelectNum are chosen.
 * mediaList holds only the chosen media and stays aligned with the data position for position.
 */
public class AlbumAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {

    public final FragmentActivity activity;
    public final List<LocalMedia> mediaList = new ArrayList<>();
    public final int maxSelectNum = 9;

    public AlbumAdapter(FragmentActivity activity) {
        super(R.layout.item_album);
        this.activity = activity;
        addChildClickViewIds(R.id.tv_delete);
        setOnItemChildClickListener(new AlbumItemRemoveListener(this));
        addMedia(new ArrayList<>());
    }

    /** Appends the picked media and lays the grid out anew. */
    public void addMedia(List<LocalMedia> picked) {
        mediaList.addAll(picked);
        List<LocalMedia> items = new ArrayList<>(mediaList);
        if (items.size() < maxSelectNum) {
            items.add(new LocalMedia());
        }
        setList(items);
    }

    @Override
    protected void convert(BaseViewHolder holder, LocalMedia item) {
        boolean isAdd = item.getPath() == null;
        ImageView image = holder.getView(R.id.iv_image);
        image.setImageURI(isAdd ? null : Uri.parse(item.getPath()));
        holder.getView(R.id.tv_add).setVisibility(isAdd ? View.VISIBLE : View.GONE);
        holder.getView(R.id.tv_delete).setVisibility(isAdd ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(isAdd ? v -> new RxPermissions(activity)
                .request(Manifest.permission.READ_MEDIA_IMAGES)
                .subscribe(new AlbumOpenListener(this)) : null);
    }
}
