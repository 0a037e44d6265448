/*
 * Shows a dialog with a text box and confirm and cancel buttons. onCreate wires the buttons:
 * confirm trims the text and passes it to the listener set through
 * setOnCertainButtonClickListener, and cancel only closes the dialog.
 */
package com.peltaren.greatgame.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.peltaren.greatgame.R;

/**
 * 申请加入球队时填写留言的对话框：确定时把输入的留言交给调用方。
 */
public class MessageDialog extends TipDialog {
    private EditText et_message;

    public MessageDialog(Context context, int theme, int resLayout) {
        super(context, theme, resLayout);
    }

    //设置确定按钮被点击的接口
    public void setOnCertainButtonClickListener(OnCertainButtonClickListener listener) {
        this.mOnCertainButtonClickListener = listener;
    }

    private OnCertainButtonClickListener mOnCertainButtonClickListener;

    public interface OnCertainButtonClickListener {
        public void onCertainButtonClick(String message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout given to the constructor must contain et_message, confirm_btn and cancel_btn.
        // If a button id is missing, findViewById returns null and the setOnClickListener calls
        // below throw.
        et_message = (EditText) findViewById(R.id.et_message);
        Button confirmBtn = (Button) findViewById(R.id.confirm_btn);
        Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = et_message.getText().toString().trim();
                // The listener is called even when the trimmed message is empty, so it decides for
                // itself how to react. With no listener set, confirming still closes the dialog
                // once some text has been typed.
                if (mOnCertainButtonClickListener != null) {
                    mOnCertainButtonClickListener.onCertainButtonClick(message);
                }
                // 留言为空时调用方会提示填写，对话框保留以便继续输入
                if (message.length() != 0) {
                    dismiss();
                }
            }
        });
    }
}
