/*
 * Shows photo thumbnails in a RecyclerView. Tapping one opens ShowImageActivity with the full
 * photo list and the tapped index, as the list adapter does. Each bind either loads the thumb from
 * a fixed host prefix or shows the bundled placeholder.
 */
package com.peltaren.greatgame.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.activity.ShowImageActivity;
import com.peltaren.greatgame.bean.PhotoBean;
import com.peltaren.greatgame.main.MyApplication;

import java.io.Serializable;
import java.util.List;

public class RvPhotoAdapter extends RecyclerView.Adapter<RvPhotoAdapter.ViewHolder> {
    private Activity context;
    /**
     * Held by reference; the adapter reads whatever this list contains at bind time and passes
     * that list to the viewer.
     */
    private List<PhotoBean> list;

    public RvPhotoAdapter(List<PhotoBean> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_list_photo, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null or empty thumb path uses the placeholder resource, so a recycled holder does not
        // keep the previous item's image.
        if (list.get(position).getThumb() == null || list.get(position).getThumb().length() == 0) {
            holder.iv_header.setImageResource(R.drawable.placeholder_img);
        } else {
            MyApplication.imageLoader.displayImage("http://api.example" + list.get(position).getThumb(), holder.iv_header);
        }
        // The listener is replaced on every bind so it captures the position passed to this bind.
        holder.iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowImageActivity.class);
                // 传递图片列表--注意传递的是类
                intent.putExtra("photo", (Serializable) list);
                // 传递当前选中的图片索引
                intent.putExtra(ShowImageActivity.EXTRA_IMAGE_INDEX, position);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.in_to_right,R.anim.out_to_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so no binds happen.
        return list != null ? list.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_header;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_header = (ImageView) itemView.findViewById(R.id.iv_header);
        }
    }
}
