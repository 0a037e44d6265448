/*
 * Shows team badges in a RecyclerView, each with an image and a level label. Tapping any item
 * opens TeamMedalActivity with the whole badge list, the manager flag and the team name. The
 * clicked index is not passed.
 */
package com.peltaren.greatgame.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.activity.TeamMedalActivity;
import com.peltaren.greatgame.bean.BadgeBean;
import com.peltaren.greatgame.main.MyApplication;

import java.io.Serializable;
import java.util.List;

public class RvMedalAdapter extends RecyclerView.Adapter<RvMedalAdapter.ViewHolder> {
    private Activity context;
    private List<BadgeBean> list;
    private String team_name;

    /**
     * Defaults to false. The two-argument constructor also leaves team_name null, so the opened
     * screen then receives a null name.
     */
    private boolean isManager = false;

    public RvMedalAdapter(List<BadgeBean> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    public RvMedalAdapter(List<BadgeBean> list, Activity context, boolean isManager, String team_name) {
        this.list = list;
        this.context = context;
        this.isManager = isManager;
        this.team_name = team_name;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_list_medal, viewGroup, false);
        // Attached once when the view is created. It reads only adapter fields, never the bound
        // position, so every item opens the same screen with the same extras.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TeamMedalActivity.class);
                intent.putExtra("isManager", isManager);
                intent.putExtra("medals", (Serializable) list);
                intent.putExtra("team_name", team_name);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
            }
        });
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A level of "0" shows an empty label; any other value, including null, is passed to
        // setText as is.
        if ("0".equals(list.get(position).getLevel())) {
            holder.tv_medal_level.setText("");
        } else {
            holder.tv_medal_level.setText(list.get(position).getLevel());
        }
        // The URL joins the host prefix, the image path, the phase and ".png", e.g. image
        // "/b/star" with phase "2" gives ".../b/star2.png". When the image is empty nothing is
        // set, so a recycled holder keeps its last picture.
        if (list.get(position).getImage() != null && list.get(position).getImage().length() != 0) {
            MyApplication.imageLoader.displayImage("http://api.example" + list.get(position).getImage()
                    + list.get(position).getPhase() + ".png", holder.iv_medal);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so nothing is bound.
        return list != null ? list.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_medal;
        TextView tv_medal_level;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_medal = (ImageView) itemView.findViewById(R.id.iv_medal);
            tv_medal_level = (TextView) itemView.findViewById(R.id.tv_medal_level);
        }
    }
}
