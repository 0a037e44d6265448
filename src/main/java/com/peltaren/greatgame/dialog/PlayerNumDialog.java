/*
 * A confirmation dialog for choosing a player number. The caller passes the number with setContent
 * before the dialog is first shown, and onCreate puts it into the prompt. Confirm calls the
 * listener with no arguments and then dismisses. Cancel only dismisses.
 */
package com.peltaren.greatgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltaren.greatgame.R;

public class PlayerNumDialog extends Dialog {
    Context context;
    int layoutRes;
    private Button confirmBtn;
    private Button cancelBtn;
    /**
     * Read once, when onCreate builds the prompt. Calling setContent after the dialog has been
     * created does not change the text already shown.
     */
    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    public PlayerNumDialog(Context context) {
       super(context);
        this.context=context;
    }

    public PlayerNumDialog(Context context, int resLayout) {
        super(context);
        this.context=context;
        this.layoutRes = resLayout;
    }

    public PlayerNumDialog(Context context, int theme, int resLayout) {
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
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        // If setContent was never called, string concatenation inserts the text "null" where the
        // number belongs.
        tv_content.setText("您选择【"+content+"号】为自己的上场号码吗？");
        cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerNumDialog.this.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCertainButtonClickListener != null) {
                    // The callback carries no data, so the caller must keep track of which number
                    // it passed in.
                    mOnCertainButtonClickListener.onCertainButtonClick();
                }
                PlayerNumDialog.this.dismiss();
            }
        });
    }

}
