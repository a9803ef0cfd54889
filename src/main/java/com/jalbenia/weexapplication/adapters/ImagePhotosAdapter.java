/*
 * Adapter for a row of picked image paths that adds an "add" tile after the last image while fewer
 * than limitCount images are held. getItemCount sets isAdded each time it runs, and bind reads
 * that flag to decide whether the last position is the add tile. Clicks go to one listener with a
 * data index, or -1 for the add tile. For example, with limitCount 3 and two paths the adapter has
 * three items and position 2 is the add tile; with three paths it has three items and none is an
 * add tile.
 */
package com.jalbenia.weexapplication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbenia.weexapplication.R;
import com.jalbenia.weexapplication.utils.GlideApp;

import java.util.List;

public class ImagePhotosAdapter extends RecyclerView.Adapter<ImagePhotosAdapter.SelectedPicViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The list is kept by reference, so changes made by the caller show up after a notify call.
     */
    private List<String> mData;
    private OnRecyclerViewItemClickListener listener = null;
    /**
     * Every tile's outer layout gets this same params object.
     */
    private RelativeLayout.LayoutParams params;
    /**
     * Written only by getItemCount; true when the last position is the add tile.
     */
    private boolean isAdded;
    /**
     * Defaults to 3. Changing it alters the item count only on the next getItemCount call.
     */
    private int limitCount = 3;


    public ImagePhotosAdapter(Context context, List<String> data, RelativeLayout.LayoutParams params) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.params = params;
        this.mData = data;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        SelectedPicViewHolder holder = new SelectedPicViewHolder(mInflater.inflate(R.layout.item_image_select, viewGroup, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, final int position) {
        holder.bind(position);
    }

    /**
     * 设置图片的数量
     *
     * @param limitCount
     */
    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields one item, the add tile.
        if (null == mData || mData.size() == 0) {
            //最少显示一个
            isAdded = true;
            return 1;
        } else {
            // 判断集合是否到达[limitCount]张
            if (mData.size() < limitCount) {
                isAdded = true;
                return mData.size() + 1;
            } else {
                isAdded = false;
                return mData.size();
            }
        }
    }

    public class SelectedPicViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_pic;
        private ImageView iv_img;
        private ImageView iv_img_add;
        private ImageView iv_delete;

        /**
         * Index into the data list for the bound image, or -1 for the add tile. The click
         * listeners read it when a click happens.
         */
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            rl_pic = itemView.findViewById(R.id.rl_pic);
            rl_pic.setLayoutParams(params);

            iv_img = itemView.findViewById(R.id.iv_img);
            iv_img_add = itemView.findViewById(R.id.iv_img_add);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }

        public void bind(int position) {
            // Calls getItemCount, which refreshes isAdded before it is read.
            if (isAdded && position == getItemCount() - 1) {
                // 最后一张
                iv_delete.setVisibility(View.GONE);
                iv_img.setVisibility(View.GONE);
                iv_img_add.setVisibility(View.VISIBLE);
                clickPosition = -1;
            } else {
                iv_delete.setVisibility(View.VISIBLE);
                iv_img.setVisibility(View.VISIBLE);
                iv_img_add.setVisibility(View.GONE);
                // Glide loads the path asynchronously into the reused view.
                GlideApp.with(mContext).load(mData.get(position)).into(iv_img);

                clickPosition = position;
            }

            // Listeners are replaced on every bind, so they always report the current position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemClick(v, clickPosition);
                    }
                }
            });

            // The delete icon is hidden on the add tile, so delete clicks only arrive for real
            // images.
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onDeleteClick(v, clickPosition);
                    }
                }
            });
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);

        void onDeleteClick(View view, int position);
    }
}
