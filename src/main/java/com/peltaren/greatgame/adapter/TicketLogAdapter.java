/*
 * Lists ticket claim records using recycled rows. A ViewHolder stored in each row's tag avoids
 * repeating the view lookups. Each bind formats the claim time and the ticket count.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.TicketBoxBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 球票箱领取记录：领取时间（ticket_time 为秒）和球票张数。
 */
public class TicketLogAdapter extends MyBaseAdapter<TicketBoxBean.DataEntity.TicketLogEntity> {
    /**
     * A single formatter is shared by all rows instead of being created on every bind.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public TicketLogAdapter(List<TicketBoxBean.DataEntity.TicketLogEntity> list, Context context) {
        super(list, context);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_ticketlog, parent, false);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TicketBoxBean.DataEntity.TicketLogEntity item = list.get(position);
        // Seconds are converted to milliseconds for Date; the long literal keeps the product in
        // long arithmetic, so 1500000000 s becomes 1500000000000 ms, which is beyond int range.
        holder.tv_time.setText(mFormat.format(new Date(item.getTicket_time() * 1000L)));
        holder.tv_num.setText("领取球票×" + item.getNum());
        return convertView;
    }

    /**
     * Holds the two TextViews found once when the row is inflated; recycled rows read them back
     * from the tag.
     */
    static class ViewHolder {
        TextView tv_time;
        TextView tv_num;
    }
}
