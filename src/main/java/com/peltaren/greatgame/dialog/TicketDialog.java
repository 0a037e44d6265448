/*
 * A notice dialog with a single button. onCreate puts the ticket count passed through setContent
 * into tv_ticket. When the layout has a confirm button, it calls the listener and then dismisses
 * the dialog.
 */
package com.peltaren.greatgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltaren.greatgame.R;

public class TicketDialog extends Dialog {
    Context context;
    int layoutRes;
    private Button confirmBtn;
    /**
     * Read once, in onCreate. If setContent was never called, the text shows "null" in place of
     * the count.
     */
    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    public TicketDialog(Context context) {
       super(context);
        this.context=context;
    }

    public TicketDialog(Context context, int resLayout) {
        super(context);
        this.context=context;
        this.layoutRes = resLayout;
    }

    public TicketDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.context = context;
        this.layoutRes = resLayout;
    }

    //设置确定按钮被点击的接口
    public void setOnCertainButtonClickListener(OnCertainButtonClickListener listener) {
        this.mOnCertainButtonClickListener = listener;
    }

    private OnCertainButtonClickListener mOnCertainButtonClickListener;

    public interface OnCertainButtonClickListener {
        public void onCertainButtonClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(layoutRes);
        TextView tv_ticket=(TextView)findViewById(R.id.tv_ticket);
        tv_ticket.setText("您可领取"+content+"张球票");
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        // The layout may lack confirm_btn. In that case no click handler is attached.
        if(confirmBtn!=null){
            confirmBtn.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCertainButtonClickListener != null) {
                        mOnCertainButtonClickListener.onCertainButtonClick();
                    }
                    TicketDialog.this.dismiss();
                }
            });
        }

    }

}
