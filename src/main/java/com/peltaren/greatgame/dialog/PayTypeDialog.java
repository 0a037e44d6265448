/*
 * A single-choice dialog for payment types. The list from the four-argument constructor is shown
 * through SelectAdapter, and the field id holds the index of the chosen row. Tapping a row stores
 * its position and calls notifyDataSetChanged, which makes getView repaint the rows so that only
 * the chosen one is highlighted. Confirm passes the chosen item's toString() and its index to the
 * listener, then dismisses. Cancel only dismisses. The title text is set in code.
 */
package com.peltaren.greatgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltaren.greatgame.R;

import java.util.List;

public class PayTypeDialog extends Dialog {
    Context context;
    int layoutRes;
    private TextView confirmBtn;
    private TextView cancelBtn;
    private SelectAdapter adapter;
    private ListView select_lv;

    /**
     * A raw List read by both the dialog and its adapter. Items are shown and reported only
     * through string conversion, so any element type can be displayed.
     */
    private List list ;
    /**
     * Starts at 0, so the first item is highlighted and will be reported if the user confirms
     * without tapping a row.
     */
    private int id=0;

    public PayTypeDialog(Context context) {
       super(context);
        this.context=context;
    }

    public PayTypeDialog(Context context, int resLayout) {
        super(context);
        this.context=context;
        this.layoutRes = resLayout;
    }

    public PayTypeDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.context = context;
        this.layoutRes = resLayout;
    }

    public PayTypeDialog(Context context, int theme, int resLayout,List list) {
        super(context, theme);
        this.context = context;
        this.layoutRes = resLayout;
        this.list=list;
    }

    //设置确定按钮被点击的接口
    public void setOnCertainButtonClickListener(OnCertainButtonClickListener listener) {
        this.mOnCertainButtonClickListener = listener;
    }

    private OnCertainButtonClickListener mOnCertainButtonClickListener;

    public interface OnCertainButtonClickListener {
        public void onCertainButtonClick(String s,int id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(layoutRes);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        cancelBtn = (TextView) findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayTypeDialog.this.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCertainButtonClickListener != null) {
                    // Reads the element at id. For a list [A, B] and a tap on row 1, the listener
                    // receives (B, 1).
                    mOnCertainButtonClickListener.onCertainButtonClick(list.get(id).toString(),id);
                }
                PayTypeDialog.this.dismiss();
            }
        });
        TextView title=(TextView) findViewById(R.id.select_title);
        title.setText("请选择支付方式");
        // Without a list, the ListView gets no adapter and no item listener.
        if(list!=null){
            select_lv=(ListView)findViewById(R.id.select_listview);
            adapter=new SelectAdapter(context);
            select_lv.setAdapter(adapter);
            select_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    id=arg2;
                    // The highlight is decided inside getView, so every visible row must be
                    // rebound; otherwise the previously chosen row would keep its colour.
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    public final class ViewHolder{
        TextView dialog_tv;

    }
    /**
     * Reads the outer list and the outer id directly. getItem returns null and getItemId returns
     * 0, so the selection is tracked by position alone.
     */
    public class SelectAdapter extends BaseAdapter{
        LayoutInflater mInflater;
        public SelectAdapter(Context context)
        {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object getItem(int arg0) {
            return null;
        }
        @Override
        public long getItemId(int arg0) {
            return 0;
        }
        @Override
        public View getView(int position, View contentView, ViewGroup arg2) {
            ViewHolder holder = null;
            // A recycled row already carries its ViewHolder in its tag, so only new rows are
            // inflated and searched.
            if (contentView == null) {
                holder=new ViewHolder();
                contentView = mInflater.inflate(R.layout.item_select_dialog_pay, null);
                holder.dialog_tv=(TextView)contentView.findViewById(R.id.dialog_tv);
                contentView.setTag(holder);
            }else {
                holder = (ViewHolder)contentView.getTag();
            }
            holder.dialog_tv.setText(""+list.get(position));
            // Both branches set a colour because a recycled row may still show the highlight from
            // the position it held before.
            if(position==id){
                holder.dialog_tv.setBackgroundColor(Color.rgb(0x33,0xcc,0xff));
            }else{
                holder.dialog_tv.setBackgroundColor(Color.WHITE);
            }
            return contentView;
        }
    }

}
