/*
 * Shows a two-button confirmation dialog. Cancel only closes it; confirm first calls the listener
 * set through setOnCertainButtonClickListener and then closes it.
 */
package com.peltaren.greatgame.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.peltaren.greatgame.R;

/**
 * 带确定/取消按钮的提示对话框（如取消加入球队的确认），提示文字写在布局中。
 */
public class MessageTipDialog extends TipDialog {

    public MessageTipDialog(Context context, int theme, int resLayout) {
        super(context, theme, resLayout);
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
        // The layout passed to the constructor must contain confirm_btn and cancel_btn. Otherwise
        // findViewById returns null and the listener setup below throws.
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
                // Unlike MessageDialog, confirm always closes this dialog once the callback
                // returns. With no listener set, confirm behaves like cancel.
                if (mOnCertainButtonClickListener != null) {
                    mOnCertainButtonClickListener.onCertainButtonClick();
                }
                dismiss();
            }
        });
    }
}
