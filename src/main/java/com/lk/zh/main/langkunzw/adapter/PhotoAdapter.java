/*
 * Feeds a RecyclerView grid with one cell per photo path plus one trailing add cell. The add cell
 * always sits at index photoPaths.size(). The view type decides both which layout is inflated and
 * whether Glide loads an image.
 */
package com.lk.zh.main.langkunzw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lk.zh.main.langkunzw.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 已选图片的网格：前面是图片，最后一格是"添加"(view type 1)。
 * 图片列表就是调用方的列表，调用方改完后notifyDataSetChanged。
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    public final static int TYPE_ADD = 1;
    public final static int TYPE_PHOTO = 2;

    private ArrayList<String> photoPaths;
    private LayoutInflater inflater;
    private Context mContext;

    public PhotoAdapter(Context mContext, ArrayList<String> photoPaths) {
        this.photoPaths = photoPaths;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(viewType == TYPE_ADD ? R.layout.item_add : R.layout.item_photo, parent, false);
        return new PhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_PHOTO) {
            // Only photo cells load an image; the add cell keeps its inflated layout unchanged.
            Glide.with(mContext).load(new File(photoPaths.get(position))).into(holder.ivPhoto);
        }
    }

    @Override
    public int getItemCount() {
        // One slot more than the paths, for the add cell; an empty list still shows that single
        // cell.
        return photoPaths.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 paths, positions 0 to 2 are photos and position 3 is the add cell.
        return position == photoPaths.size() ? TYPE_ADD : TYPE_PHOTO;
    }

    public ArrayList<String> getPhotoPaths() {
        return photoPaths;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            // Looked up for both layouts, but only photo cells use it.
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
        }
    }
}
