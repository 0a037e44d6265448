/*
 * Fills a list of match-grade rows where the class of each item picks one of four layouts: one
 * logo, two logos, four logos, or a titled group whose teams scroll sideways in a nested
 * RecyclerView. getItemViewType maps the item class to a type id, and getView uses that id twice:
 * once to inflate or reuse a matching holder, and again to bind the data, so those two switches
 * must stay in step. Each logo is loaded through the shared image loader from a fixed host prefix
 * plus the item's path. When the path is null or empty, a placeholder drawable is shown instead.
 * For group rows, a fresh G4Adapter is built on every bind, and taps on its items go to the
 * listener set through setOnRecycleClick.
 */
package com.peltaren.greatgame.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.MatchGradeBean;
import com.peltaren.greatgame.main.MyApplication;

import java.util.List;

public class MatchGradeAdapter extends BaseAdapter {

    /**
     * Raw list holding beans of mixed classes, stored by reference; the views refresh only after
     * the caller calls notifyDataSetChanged on this adapter.
     */
    private List list;
    /**
     * View type ids 1 to 4; together with the default 0 they must all stay below
     * getViewTypeCount().
     */
    private final int TYPE_1 = 1;
    private final int TYPE_2 = 2;
    private final int TYPE_3 = 3;
    private final int TYPE_4 = 4;
    private Activity context;

    public MatchGradeAdapter(Activity context) {
        this.context = context;
    }


    public void setList(List list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so ListView requests no rows before setList is called;
        // getItem and getItemViewType have no such guard.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //返回item是有几种布局(一般返回类型数量), BaseAdapter中默认是返回1
    @Override
    public int getViewTypeCount() {
        // BaseAdapter's 1 plus 4 gives 5, so type ids 0 through 4 are valid; ListView sizes its
        // recycled-view pools from this count, so a type at or above it would be out of range.
        return super.getViewTypeCount() + 4;
    }

    @Override
    public int getItemViewType(int position) {

        // Classes are tested in this order and the first match wins; an item of none of these
        // classes gets BaseAdapter's default type 0.
        if (list.get(position) instanceof MatchGradeBean.DataEntityONE) {
            return TYPE_1;
        } else if (list.get(position) instanceof MatchGradeBean.DataEntityTWO) {
            return TYPE_2;
        } else if (list.get(position) instanceof MatchGradeBean.DataEntityTHREE) {
            return TYPE_3;
        } else if (list.get(position) instanceof MatchGradeBean.DataEntity) {
            return TYPE_4;
        } else {
            return super.getItemViewType(position);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The type is computed once and drives both the holder switch and the bind switch below.
        int type = getItemViewType(position);
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;
        ViewHolder4 viewHolder4 = null;
        // ListView only passes back a convertView that was created for the same view type, so on
        // reuse the tag cast below matches the holder made here.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    viewHolder1 = new ViewHolder1();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_list_match_g1, null);
                    viewHolder1.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
                    convertView.setTag(viewHolder1);
                    break;
                case TYPE_2:
                    viewHolder2 = new ViewHolder2();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_list_match_g2, null);
                    viewHolder2.iv_header_1 = (ImageView) convertView.findViewById(R.id.iv_header_1);
                    viewHolder2.iv_header_2 = (ImageView) convertView.findViewById(R.id.iv_header_2);
                    convertView.setTag(viewHolder2);
                    break;
                case TYPE_3:
                    viewHolder3 = new ViewHolder3();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_list_match_g3, null);
                    viewHolder3.iv_header_1 = (ImageView) convertView.findViewById(R.id.iv_header_1);
                    viewHolder3.iv_header_2 = (ImageView) convertView.findViewById(R.id.iv_header_2);
                    viewHolder3.iv_header_3 = (ImageView) convertView.findViewById(R.id.iv_header_3);
                    viewHolder3.iv_header_4 = (ImageView) convertView.findViewById(R.id.iv_header_4);
                    convertView.setTag(viewHolder3);
                    break;
                case TYPE_4:
                    viewHolder4 = new ViewHolder4();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_list_match_g4, null);
                    viewHolder4.layout_saiji_header_bg = (LinearLayout) convertView.findViewById(R.id.layout_saiji_header_bg);
                    viewHolder4.layout_saiji_content_bg = (RelativeLayout) convertView.findViewById(R.id.layout_saiji_content_bg);
                    viewHolder4.iv_grade_tong = (ImageView) convertView.findViewById(R.id.iv_grade_tong);
                    viewHolder4.iv_grade_tong_no = (ImageView) convertView.findViewById(R.id.iv_grade_tong_no);
                    viewHolder4.list_g4 = (RecyclerView) convertView.findViewById(R.id.list_g4);
                    // The horizontal layout manager is set once, when the row is inflated; each
                    // later bind only swaps the adapter.
                    viewHolder4.list_g4.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    convertView.setTag(viewHolder4);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_1:
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_2:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_3:
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                    break;
                case TYPE_4:
                    viewHolder4 = (ViewHolder4) convertView.getTag();
                    break;
            }
        }


        Object bean = list.get(position);


        // Each case uses only the holder filled in for the same type above; the other holders stay
        // null.
        switch (type) {
            case TYPE_1:

                MatchGradeBean.DataEntityONE listOneBean = (MatchGradeBean.DataEntityONE) bean;
                if (listOneBean != null) {
                    // Only the first entry is shown, so getOne() must hold at least one element. A
                    // null or empty logo path falls back to the placeholder, which also clears any
                    // image a reused row carried.
                    if (listOneBean.getOne().get(0).getLogo() != null && listOneBean.getOne().get(0).getLogo().length() != 0) {
                        MyApplication.imageLoader.displayImage("http://media.example" + listOneBean.getOne().get(0).getLogo(), viewHolder1.iv_header);

                    } else {
                        viewHolder1.iv_header.setImageResource(R.drawable.placeholder);

                    }
                }
                break;
            case TYPE_2:

                MatchGradeBean.DataEntityTWO listTwoBean = (MatchGradeBean.DataEntityTWO) bean;
                if (listTwoBean != null) {
                    {

                        if (listTwoBean.getTwo().get(0).getLogo() != null && listTwoBean.getTwo().get(0).getLogo().length() != 0) {
                            MyApplication.imageLoader.displayImage("http://media.example" + listTwoBean.getTwo().get(0).getLogo(), viewHolder2.iv_header_1);

                        } else {
                            viewHolder2.iv_header_1.setImageResource(R.drawable.placeholder);
                        }
                        // The second slot is set in both branches so a reused row never keeps an
                        // old logo; with a list of one entry, slot two gets the placeholder.
                        if (listTwoBean.getTwo().size() > 1) {
                            if (listTwoBean.getTwo().get(1).getLogo() != null && listTwoBean.getTwo().get(1).getLogo().length() != 0) {
                                MyApplication.imageLoader.displayImage("http://media.example" + listTwoBean.getTwo().get(1).getLogo(), viewHolder2.iv_header_2);


                            } else {
                                viewHolder2.iv_header_2.setImageResource(R.drawable.placeholder);
                            }
                        } else {
                            viewHolder2.iv_header_2.setImageResource(R.drawable.placeholder);
                        }


                    }
                }
                break;
            case TYPE_3:
                MatchGradeBean.DataEntityTHREE listThreeBean = (MatchGradeBean.DataEntityTHREE) bean;
                if (listThreeBean != null) {
                    if (listThreeBean.getThree().get(0).getLogo() != null && listThreeBean.getThree().get(0).getLogo().length() != 0) {
                        MyApplication.imageLoader.displayImage("http://media.example" + listThreeBean.getThree().get(0).getLogo(), viewHolder3.iv_header_1);

                    } else {
                        viewHolder3.iv_header_1.setImageResource(R.drawable.placeholder);
                    }
                    // Each later slot is filled only when the list is long enough; otherwise that
                    // slot and the ones after it get the placeholder. Example: with two entries,
                    // slots one and two load logos, the size > 2 test fails so slots three and
                    // four get the placeholder, and the size > 3 test sets slot four to the
                    // placeholder again.
                    if (listThreeBean.getThree().size() > 1) {
                        if (listThreeBean.getThree().get(1).getLogo() != null && listThreeBean.getThree().get(1).getLogo().length() != 0) {
                            MyApplication.imageLoader.displayImage("http://media.example" + listThreeBean.getThree().get(1).getLogo(), viewHolder3.iv_header_2);


                        } else {
                            viewHolder3.iv_header_2.setImageResource(R.drawable.placeholder);

                        }
                    } else {
                        viewHolder3.iv_header_2.setImageResource(R.drawable.placeholder);
                        viewHolder3.iv_header_3.setImageResource(R.drawable.placeholder);
                        viewHolder3.iv_header_4.setImageResource(R.drawable.placeholder);
                    }
                    if (listThreeBean.getThree().size() > 2) {
                        if (listThreeBean.getThree().get(2).getLogo() != null && listThreeBean.getThree().get(2).getLogo().length() != 0) {
                            MyApplication.imageLoader.displayImage("http://media.example" + listThreeBean.getThree().get(2).getLogo(), viewHolder3.iv_header_3);

                        } else {
                            viewHolder3.iv_header_3.setImageResource(R.drawable.placeholder);
                        }
                    } else {
                        viewHolder3.iv_header_3.setImageResource(R.drawable.placeholder);
                        viewHolder3.iv_header_4.setImageResource(R.drawable.placeholder);
                    }
                    if (listThreeBean.getThree().size() > 3) {
                        if (listThreeBean.getThree().get(3).getLogo() != null && listThreeBean.getThree().get(3).getLogo().length() != 0) {
                            MyApplication.imageLoader.displayImage("http://media.example" + listThreeBean.getThree().get(3).getLogo(), viewHolder3.iv_header_4);

                        } else {
                            viewHolder3.iv_header_4.setImageResource(R.drawable.placeholder);
                        }
                    } else {
                        viewHolder3.iv_header_4.setImageResource(R.drawable.placeholder);
                    }
                }
                break;
            case TYPE_4:
                MatchGradeBean.DataEntity listFourBean = (MatchGradeBean.DataEntity) bean;

                if (listFourBean != null) {

                    final List<MatchGradeBean.InfoEntity> listFour = listFourBean.getFour();


                    // A new child adapter is made on every bind and carries this row's view and
                    // position, so a tap on any team inside it reports the outer row.
                    G4Adapter mG4Adapter = new G4Adapter(listFour, context, convertView, position);
                    viewHolder4.list_g4.setAdapter(mG4Adapter);


                    // A reused row may have shown the basic group, so the bronze look of the
                    // layout comes first. The exact title text then chooses the badge.
                    viewHolder4.layout_saiji_header_bg.setBackgroundResource(R.color.saiji_tong);
                    viewHolder4.layout_saiji_content_bg.setBackgroundResource(R.color.white);
                    viewHolder4.iv_grade_tong_no.setVisibility(View.VISIBLE);
                    viewHolder4.iv_grade_tong.setImageResource(R.drawable.team_grade_tong_1_new);
                    // The titles are compared with equals on the literal, so a null title matches
                    // no branch and keeps the defaults set above.
                    if ("青铜组2".equals(listFourBean.getTitle())) {
                        viewHolder4.iv_grade_tong_no.setImageResource(R.drawable.team_tong_2);
                    } else if ("青铜组3".equals(listFourBean.getTitle())) {
                        viewHolder4.iv_grade_tong_no.setImageResource(R.drawable.team_tong_3);

                    } else if ("青铜组4".equals(listFourBean.getTitle())) {
                        viewHolder4.iv_grade_tong_no.setImageResource(R.drawable.team_tong_4);
                    } else if ("青铜组5".equals(listFourBean.getTitle())) {
                        viewHolder4.iv_grade_tong_no.setImageResource(R.drawable.team_tong_5);
                    } else if ("基础组".equals(listFourBean.getTitle())) {

                        viewHolder4.layout_saiji_header_bg.setBackgroundResource(R.drawable.bg_saiji_header_jichu);
                        viewHolder4.layout_saiji_content_bg.setBackgroundResource(R.drawable.bg_saiji_content_jichu);
                        viewHolder4.iv_grade_tong_no.setVisibility(View.GONE);
                        viewHolder4.iv_grade_tong.setImageResource(R.drawable.team_grade_jichu);
                        // The flag is set after setAdapter, but it is read in onBindViewHolder,
                        // which runs when the RecyclerView next lays out, so the first bind
                        // already sees it.
                        mG4Adapter.setIsJichuzu(true);
                    }


                }


                break;
        }
        return convertView;
    }


    /**
     * Holders cache the looked-up child views so that getView calls findViewById only when a row
     * is first inflated; each holder is stored as its row's tag.
     */
    private static class ViewHolder1 {
        ImageView iv_header;
    }

    private static class ViewHolder2 {
        ImageView iv_header_1;
        ImageView iv_header_2;
    }

    private static class ViewHolder3 {
        ImageView iv_header_1;
        ImageView iv_header_2;
        ImageView iv_header_3;
        ImageView iv_header_4;
    }

    private static class ViewHolder4 {
        ImageView iv_grade_tong;
        ImageView iv_grade_tong_no;
        RecyclerView list_g4;
        LinearLayout layout_saiji_header_bg;
        RelativeLayout layout_saiji_content_bg;

    }


    /**
     * A non-static inner class, so its click handler reads the outer adapter's listener field at
     * click time; a listener set after binding still receives taps.
     */
    public class G4Adapter extends RecyclerView.Adapter<G4Adapter.ViewHolder> {
        private List<MatchGradeBean.InfoEntity> list;
        private Activity context;
        private View mView;
        private int position;
        /**
         * Stays false unless getView sets it for a matching title; since each bind makes a new
         * adapter, no reset is needed.
         */
        private boolean isJichuzu = false;

        public void setIsJichuzu(boolean isJichuzu) {
            this.isJichuzu = isJichuzu;
        }

        public G4Adapter(List<MatchGradeBean.InfoEntity> list, Activity context, View view, int position) {
            this.list = list;
            this.context = context;
            this.mView = view;
            this.position = position;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_match_g, viewGroup, false);
            // One click listener per created item view. It passes the outer row view, the whole
            // team list and the outer row position; the tapped item's own index is not passed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps do nothing until setOnRecycleClick supplies a listener.
                    if (listener != null) {
                        listener.onRecycleClick(mView, list, position);
                    }


                }
            });
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            // A null or empty logo path shows the placeholder, which resets any image a recycled
            // holder still had.
            if (list.get(i).getLogo() != null && list.get(i).getLogo().length() != 0) {
                MyApplication.imageLoader.displayImage("http://media.example" + list.get(i).getLogo(), viewHolder.iv_header);

            } else {
                viewHolder.iv_header.setImageResource(R.drawable.placeholder);
            }

            // Both branches set the background so a recycled holder never keeps the other look.
            if (isJichuzu) {
                viewHolder.iv_head_bg.setImageResource(R.drawable.team_head_bg_jichu);
            } else {
                viewHolder.iv_head_bg.setImageResource(R.drawable.team_head_bg_tong);
            }


        }

        @Override
        public int getItemCount() {
            // A null team list from the bean gives an empty strip instead of a crash.
            return list != null ? list.size() : 0;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_header;
            ImageView iv_head_bg;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_header = (ImageView) itemView.findViewById(R.id.iv_header);
                iv_head_bg = (ImageView) itemView.findViewById(R.id.iv_head_bg);
            }
        }
    }

    /**
     * Callback for taps on a team inside a group row. Its arguments are the outer row view, that
     * row's team list and the row's position in the outer list.
     */
    public interface OnRecycleClickListener {
        void onRecycleClick(View view, List<MatchGradeBean.InfoEntity> list, int position);
    }

    private OnRecycleClickListener listener;

    public void setOnRecycleClick(OnRecycleClickListener listener) {

        this.listener = listener;
    }
}
