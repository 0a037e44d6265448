/*
 * A dialog that only shows the layout given to its constructor. No views or listeners are wired in
 * code, so everything it shows comes from that layout.
 */
package com.peltaren.greatgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class TipDialog extends Dialog {
    Context context;
    int layoutRes;

    /**
     * This constructor leaves layoutRes at 0, and onCreate passes that value to setContentView
     * unchanged.
     */
    public TipDialog(Context context) {
       super(context);
        this.context=context;
    }

    public TipDialog(Context context, int resLayout) {
        super(context);
        this.context=context;
        this.layoutRes = resLayout;
    }

    public TipDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.context = context;
        this.layoutRes = resLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(layoutRes);
    }

}
