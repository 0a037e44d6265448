/*
 * A quantity-and-price dialog for one shop item. setDataEntity must be called before the dialog is
 * shown, because onCreate reads the item's image, min and max amounts, final token price and
 * description. The quantity mCount is shared by the minus and plus buttons, the EditText and the
 * total, and each change rewrites the total as final token times mCount. Typed changes arrive
 * through afterTextChanged, because the dialog registers itself as the EditText's TextWatcher.
 * Confirm reports mCount to the listener but does not dismiss the dialog.
 */
package com.peltaren.greatgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.ShopInfoBean;
import com.peltaren.greatgame.main.MyApplication;

public class ShopDialog extends Dialog implements TextWatcher {
    Context context;
    int layoutRes;
    private Button confirmBtn;
    private ImageView cancelBtn;
    private EditText et_num;
    /**
     * The quantity, starting at 1. The minus button and afterTextChanged both keep it at 1 or
     * higher.
     */
    private int mCount = 1;
    private TextView tv_totle_price;
    private ShopInfoBean.DataEntity.ListEntity dataEntity;


    public ShopDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ShopDialog(Context context, int resLayout) {
        super(context);
        this.context = context;
        this.layoutRes = resLayout;
    }

    public ShopDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.context = context;
        this.layoutRes = resLayout;
    }

    public void setDataEntity(ShopInfoBean.DataEntity.ListEntity dataEntity) {
        this.dataEntity = dataEntity;
    }

    //设置确定按钮被点击的接口
    public void setOnCertainButtonClickListener(OnCertainButtonClickListener listener) {
        this.mOnCertainButtonClickListener = listener;
    }

    private OnCertainButtonClickListener mOnCertainButtonClickListener;

    public interface OnCertainButtonClickListener {
        public void onCertainButtonClick(int count);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(layoutRes);
        TextView tv_token_num = (TextView) findViewById(R.id.tv_token_num);
        TextView tv_now_token = (TextView) findViewById(R.id.tv_now_token);
        tv_totle_price = (TextView) findViewById(R.id.tv_totle_price);
        TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
        et_num = (EditText) findViewById(R.id.et_num);
        // The watcher is registered before the buttons are wired. As a result, each setText from
        // the minus or plus button also runs afterTextChanged, which parses the same number back
        // into mCount and redraws the total.
        et_num.addTextChangedListener(this);
        et_num.setSelection(et_num.getText().length());
        ImageView iv_recharge = (ImageView) findViewById(R.id.iv_recharge);
        // An empty image path falls back to the bundled drawable. Otherwise the path is appended
        // to a fixed host prefix and loaded through the application's shared image loader.
        if (dataEntity.getGoods_img().length() != 0) {
            MyApplication.imageLoader.displayImage("http://shop-images.example" + dataEntity.getGoods_img(), iv_recharge);
        } else {
            iv_recharge.setImageResource(R.drawable.shop_t1);
        }
        ImageView iv_plus = (ImageView) findViewById(R.id.iv_plus);
        ImageView iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_plus.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view) {
                // At 1 the minus button does nothing, so the quantity cannot go below 1 this way.
                if (mCount > 1) {
                    mCount--;
                    et_num.setText(mCount + "");
                    // The total is the final token price times the quantity. For example, a price
                    // of 30 with mCount 3 shows 90.
                    tv_totle_price.setText("总计：" + dataEntity.getFinal_token() * mCount);
                }
            }
        });
        iv_add.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCount++;
                et_num.setText(mCount + "");
                tv_totle_price.setText("总计：" + dataEntity.getFinal_token() * mCount);

            }
        });
        // When min equals max, a single amount is shown, such as ×5. Otherwise a range is shown,
        // such as ×5~10.
        if (dataEntity.getMax() == dataEntity.getMin()) {
            tv_token_num.setText("×" + dataEntity.getMin());
        } else {
            tv_token_num.setText("×" + dataEntity.getMin() + "~" + dataEntity.getMax());
        }
        tv_now_token.setText(dataEntity.getFinal_token() + "");
        tv_desc.setText(dataEntity.getDesc());
        // Shows the starting total, which is the price times 1.
        tv_totle_price.setText("总计：" + dataEntity.getFinal_token() * mCount);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        cancelBtn = (ImageView) findViewById(R.id.cancel_btn);
        // Either button may be absent from the layout. A missing button is simply not wired.
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShopDialog.this.dismiss();
                }
            });
        }
        if (confirmBtn != null) {
            confirmBtn.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCertainButtonClickListener != null) {
                        // Only the count is passed back. The dialog stays open until someone
                        // dismisses it.
                        mOnCertainButtonClickListener.onCertainButtonClick(mCount);
                    }
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    //数字改变时，重新绘制价格
    @Override
    public void afterTextChanged(Editable arg0) {
        try {
            // An empty field counts as 1, and so do zero and negative numbers. Non-numeric or
            // overflowing input makes parseInt throw; the catch below then leaves mCount and
            // the total unchanged.
            if (TextUtils.isEmpty(arg0.toString())) {
                mCount = 1;
            } else {
                mCount = Integer.parseInt(arg0.toString());
                if (mCount < 1) {
                    mCount = 1;
                }
            }
            // Keeps the cursor at the end of the field after each change, including the numbers
            // written by the minus and plus buttons.
            et_num.setSelection(et_num.getText().length());
            tv_totle_price.setText("总计：" + dataEntity.getFinal_token() * mCount);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
