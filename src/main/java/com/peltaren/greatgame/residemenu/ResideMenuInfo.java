/*
 * Header view for the reside menu that inflates a layout holding a circular avatar and a username
 * label. The avatar is set from a resource in the constructor or from saved login state through
 * setIcon; setTitle replaces the label text.
 */
package com.peltaren.greatgame.residemenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.MyBitmapUtils;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.view.CircleImageView;

public class ResideMenuInfo extends LinearLayout {

    private CircleImageView iv_icon;
    private TextView tv_username;
    private Context mContext;



    public ResideMenuInfo(Context context) {
        super(context);
        initViews(context);
    }

    public ResideMenuInfo(Context context, int icon, String title) {
        super(context);
        initViews(context);
        iv_icon.setImageResource(icon);
        tv_username.setText(title);
    }

    /**
     * Must run before any setter, since the avatar and label fields are looked up here in the
     * inflated layout; the context is kept for loading the placeholder bitmap.
     */
    private void initViews(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.residemenu_info, this);
        iv_icon = (CircleImageView) findViewById(R.id.iv_shouye_header);
        tv_username = (TextView) findViewById(R.id.tv_shouye_login);


    }
    /**
     * Reads the player token and logo path from preferences. With no token the placeholder is
     * shown. With a token and a logo path the image is loaded from the server host plus that path.
     * With a token but no logo path the current image is left as it is.
     */
    public void setIcon() {
        String player_token = PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN,"");
        String logo = PreferenceUtil.loadString(MyApplication.LOGO,"");
        if(TextUtils.isEmpty(player_token)){
            iv_icon.setImageBitmap(MyBitmapUtils.readBitMap(mContext, R.drawable.placeholder));
        }else {
            if(!TextUtils.isEmpty(logo)){
                if(logo.length()==0){
                    iv_icon.setImageBitmap(MyBitmapUtils.readBitMap(mContext, R.drawable.placeholder));
                }else {
                    MyApplication.imageLoader.displayImage("http://great.example"+logo,iv_icon);
                }
            }
        }
    }
    public void setTitle(String title){
        tv_username.setText(title);
    }

}
