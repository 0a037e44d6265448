/*
 * A yes/no confirmation dialog built from the layout passed to its constructor. onCreate sets that
 * layout, puts the cache size into tv_content when one was given, and wires two buttons. Cancel
 * only dismisses. Confirm first hands tv_content to the registered listener, if there is one, and
 * then dismisses.
 */
package com.peltaren.greatgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltaren.greatgame.R;

public class ClearCacheDialog extends Dialog {
    private Context context;
    private int layoutRes;
    private Button confirmBtn;
    private Button cancelBtn;
    private TextView tv_content;
    /**
     * Set only by the four-argument constructor. When it stays null, tv_content keeps the text it
     * has in the layout.
     */
    private String cache_size;

    public ClearCacheDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ClearCacheDialog(Context context, int resLayout) {
        super(context);
        this.context = context;
        this.layoutRes = resLayout;
    }

    public ClearCacheDialog(Context context, int theme, int resLayout,String cache_size) {
        super(context, theme);
        this.context = context;
        this.layoutRes = resLayout;
        this.cache_size= cache_size;
    }

    //设置确定按钮被点击的接口
    public void setOnCertainButtonClickListener(OnCertainButtonClickListener listener) {
        this.mOnCertainButtonClickListener = listener;
    }

    private OnCertainButtonClickListener mOnCertainButtonClickListener;

    public interface OnCertainButtonClickListener {
        public void onCertainButtonClick(TextView tv_content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, because they search only the
        // views it creates.
        this.setContentView(layoutRes);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        confirmBtn.setTextColor(Color.BLACK);
        tv_content = (TextView) findViewById(R.id.tv_content);
        if(cache_size!=null){
            tv_content.setText("确认清除应用缓存"+cache_size);
        }
        cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClearCacheDialog.this.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCertainButtonClickListener != null) {
                    // The listener gets the TextView itself rather than a string. dismiss runs
                    // only after the listener returns, so the listener works on the view while the
                    // dialog is still open.
                    mOnCertainButtonClickListener.onCertainButtonClick(tv_content);
                }
                ClearCacheDialog.this.dismiss();
            }
        });
    }

}
