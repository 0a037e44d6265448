/*
 * Lets a player choose up to four of their team's badges to feature, then sends that choice to the
 * server. The starting choice comes from the "medals" intent extra, and the grid of badges to pick
 * from is loaded from the badge/has endpoint. Tapping a grid badge appends it to the four top
 * slots, and tapping a filled slot removes it so that the later badges shift left. The lists logos
 * and ids are changed together so that they stay parallel, and initHasData redraws all four slots
 * after every change. The header's right button posts ids as a JSON array and, on "succ",
 * broadcasts a team-info refresh.
 */
package com.peltaren.greatgame.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.BadgeAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.BadgeBean;
import com.peltaren.greatgame.bean.BadgeHasBean;
import com.peltaren.greatgame.main.MainActivity;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.okhttp.OkHttpResponseStringHandler;
import com.peltaren.greatgame.okhttp.OkHttpUtil;
import com.peltaren.greatgame.okhttp.OkRequestParams;
import com.peltaren.greatgame.utils.ActivityManagerUtil;
import com.peltaren.greatgame.utils.BroadcastKeys;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.squareup.okhttp.Headers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑徽章页
 */
public class EditMedalActivity extends BaseActivity {

    /**
     * Grid of the badges the team owns, filled from mBadgeHasList once the badge/has request
     * succeeds.
     */
    private GridView gv_bagde; // 我的徽章
    private BadgeAdapter mAllBadgeAdapter;
    /**
     * The four featured-badge slots, in order; slot n shows logos.get(n - 1) or the transparent
     * drawable.
     */
    private ImageView iv_medal1, iv_medal2, iv_medal3, iv_medal4;

    /**
     * The badges currently featured, at most four by the grid click check; their order is the slot
     * order.
     */
    private List<BadgeBean> logos = new ArrayList<BadgeBean>();
    /**
     * Numeric badge ids kept in the same order and length as logos; this list, not logos, is what
     * upData sends.
     */
    private List<Integer> ids = new ArrayList<Integer>();
    /**
     * Null until badge/has succeeds; grid positions index straight into it because the adapter is
     * built from this same list.
     */
    private List<BadgeBean> mBadgeHasList; // 我的徽章
    /**
     * Both preference values are read once, when the activity object is created, so later changes
     * to them are not seen here.
     */
    private String team_id = PreferenceUtil.loadString(MyApplication.TEAM_ID, ""); // 球队id
    private String player_token = PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""); // token

    @Override
    protected void initHead() {
        tv_head_title.setBackgroundResource(R.drawable.header_title_editmedal);
        ib_head_left.setVisibility(View.VISIBLE);
        tv_head_right.setVisibility(View.VISIBLE);
        tv_head_right.setText("完成");
    }
    
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_edit_medal);
    }

    @Override
    protected void findViewById() {
        gv_bagde = (GridView) findViewById(R.id.gv_medal);
        iv_medal1 = (ImageView) findViewById(R.id.iv_medal1);
        iv_medal2 = (ImageView) findViewById(R.id.iv_medal2);
        iv_medal3 = (ImageView) findViewById(R.id.iv_medal3);
        iv_medal4 = (ImageView) findViewById(R.id.iv_medal4);
    }

    @Override
    protected void setUpView() {
        
        // The extra is optional; without it the slots start empty and only the badge list is
        // fetched.
        List<BadgeBean> medals = (List<BadgeBean>) getIntent().getSerializableExtra("medals");
        if (null != medals && medals.size() > 0) {
            // logos becomes the intent's list itself, so later adds and removes change that list.
            logos = medals;
            for (int i = 0; i < logos.size(); i++) {
                // Badge ids arrive as strings; a non-numeric id makes Integer.valueOf throw
                // NumberFormatException.
                ids.add(Integer.valueOf(logos.get(i).getBadge_id()));
            } 
            // Needs the slot views found beforehand, since initHasData writes to all four.
            initHasData();
        }
        // Fetched even when medals were passed in, because the grid always lists every owned
        // badge.
        getBadgeHasList();
    }

    @Override
    protected void setListener() {
        iv_medal1.setOnClickListener(this);
        iv_medal2.setOnClickListener(this);
        iv_medal3.setOnClickListener(this);
        iv_medal4.setOnClickListener(this);
        gv_bagde.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid only gets an adapter after mBadgeHasList is loaded, so a position here
                // is an index into that list.
                BadgeBean medalHas = mBadgeHasList.get(position);
                String medal_id = mBadgeHasList.get(position).getBadge_id();
                boolean add = true;
                // At four badges the click is refused with a toast and nothing changes.
                if (logos.size() < 4) {
                    // Duplicates are matched by badge_id string equality: with featured ids "3"
                    // and "7", tapping "7" shows "徽章已存在", while tapping "9" appends and makes ids
                    // [3, 7, 9].
                    for (int i = 0; i < logos.size(); i++) {
                        BadgeBean medal = logos.get(i);
                        if (medal.getBadge_id().equals(medalHas.getBadge_id())) {
                            add = false;
                            ToastUtil.showToastOnlyOne(EditMedalActivity.this, "徽章已存在");
                            break;
                        }
                    }

                    if (logos.size() < 5 && add) {
                        logos.add(medalHas);
                        ids.add(Integer.valueOf(medal_id));
                    }
                    // Redraws the slots even when a duplicate was refused, which leaves them
                    // unchanged.
                    initHasData();
                } else {
                    ToastUtil.showToastOnlyOne(EditMedalActivity.this, "只能添加4个徽章");
                    return;
                }
            }
        });
    }

    @Override
    protected void onClickEvent(View view) {
        switch (view.getId()) {

        case R.id.tv_head_right:
            // Sends only the ids, in slot order; an empty list is sent as well.
            upData(ids);
            break;
        
        case R.id.iv_medal1:
            // Each slot removes only when a badge fills it; tapping an empty slot just redraws.
            // Example: with [A, B, C], tapping slot 2 leaves [A, C], and after the redraw slot 1
            // shows A, slot 2 shows C and slots 3 and 4 are blank.
            if (logos.size()>0) {
                ids.remove(0);
                logos.remove(0);
                // Slots from the tapped one onward are cleared first, since the badges after the
                // removed one move one slot left.
                iv_medal1.setImageResource(R.drawable.transparent);
                iv_medal2.setImageResource(R.drawable.transparent);
                iv_medal3.setImageResource(R.drawable.transparent);
                iv_medal4.setImageResource(R.drawable.transparent);
            } 
                
            initHasData();
            break;
            
        case R.id.iv_medal2:
            if (logos.size()>1) {
                ids.remove(1);
                logos.remove(1);
                iv_medal2.setImageResource(R.drawable.transparent);
                iv_medal3.setImageResource(R.drawable.transparent);
                iv_medal4.setImageResource(R.drawable.transparent);
            }
            initHasData();
            break;
            
        case R.id.iv_medal3:
            if (logos.size()>2) {
                ids.remove(2);
                logos.remove(2);
                iv_medal3.setImageResource(R.drawable.transparent);
                iv_medal4.setImageResource(R.drawable.transparent);
            } 
            initHasData();
            break;
            
        case R.id.iv_medal4:
            if (logos.size()>3) {
                ids.remove(3);
                logos.remove(3);
                iv_medal4.setImageResource(R.drawable.transparent);
            } 
            initHasData();
            break;
            
        default:
            break;

        }
    }

    /**
     * Redraws the four slots from logos: slot n loads logos.get(n - 1) when n is at most the size,
     * and the rest show the transparent drawable. Each image URL is the host followed by the
     * badge's image, its phase and ".png". A size of 0, or anything above 4, blanks every slot.
     */
    private void initHasData() {
        if (logos.size() == 1) {
            MyApplication.imageLoader.displayImage(
                    "http://api.example" + logos.get(0).getImage() + logos.get(0).getPhase() + ".png",
                    iv_medal1);
            iv_medal2.setImageResource(R.drawable.transparent);
            iv_medal3.setImageResource(R.drawable.transparent);
            iv_medal4.setImageResource(R.drawable.transparent);
        } else if (logos.size() == 2) {
            MyApplication.imageLoader.displayImage(
                    "http://api.example" + logos.get(0).getImage() + logos.get(0).getPhase() + ".png",
                    iv_medal1);
            MyApplication.imageLoader.displayImage(
                    "http://api.example" + logos.get(1).getImage() + logos.get(1).getPhase() + ".png", iv_medal2);
            iv_medal3.setImageResource(R.drawable.transparent);
            iv_medal4.setImageResource(R.drawable.transparent);
        } else if (logos.size() == 3) {
            MyApplication.imageLoader.displayImage(
                    "http://api.example" + logos.get(0).getImage() + logos.get(0).getPhase() + ".png",
                    iv_medal1);
            MyApplication.imageLoader.displayImage(
                    "http://api.example" + logos.get(1).getImage() + logos.get(1).getPhase() + ".png", iv_medal2);
            MyApplication.imageLoader.displayImage(
                    "http://api.example" + logos.get(2).getImage() + logos.get(2).getPhase() + ".png", iv_medal3);
            iv_medal4.setImageResource(R.drawable.transparent);
        } else if (logos.size() == 4) {
            MyApplication.imageLoader.displayImage(
                    "http://api.example" + logos.get(0).getImage() + logos.get(0).getPhase() + ".png",
                    iv_medal1);
            MyApplication.imageLoader.displayImage(
                    "http://api.example" + logos.get(1).getImage() + logos.get(1).getPhase() + ".png", iv_medal2);
            MyApplication.imageLoader.displayImage(
                    "http://api.example" + logos.get(2).getImage() + logos.get(2).getPhase() + ".png", iv_medal3);
            MyApplication.imageLoader.displayImage(
                    "http://api.example" + logos.get(3).getImage() + logos.get(3).getPhase() + ".png", iv_medal4);
        } else {
            // Reached when logos is empty.
            iv_medal1.setImageResource(R.drawable.transparent);
            iv_medal2.setImageResource(R.drawable.transparent);
            iv_medal3.setImageResource(R.drawable.transparent);
            iv_medal4.setImageResource(R.drawable.transparent);
        }
    }

    /**
     * Asks badge/has for the team's badges and, on success, fills the grid; it does not touch the
     * featured slots.
     */
    private void getBadgeHasList() {
        OkRequestParams params = new OkRequestParams();
        params.put("team_id", team_id);
        OkHttpUtil.post("https://api.example/badge/has", params, new OkHttpResponseStringHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                super.onSuccess(statusCode, headers, response);
                // A null parse result ends the callback silently, with no toast.
                BadgeHasBean mBean = JSON.parseObject(response, BadgeHasBean.class);
                if (mBean == null)
                    return;
                String msg = mBean.getMsg();
                // Any msg other than "succ" is shown to the user as it stands, and the grid keeps
                // whatever it had.
                if (msg.equals("succ")) {
                    mBadgeHasList = mBean.getData();
                    // An empty list is still stored, but no adapter is set, so the grid stays
                    // empty.
                    if (mBadgeHasList.size() > 0) {
                        BadgeAdapter mAdapter = new BadgeAdapter(mBadgeHasList, EditMedalActivity.this, false);
                        gv_bagde.setAdapter(mAdapter);
                    }
                } else {
                    ToastUtil.showToast(mContext, msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable, String responseString, int type) {
                // A failed request only goes to the handler's default handling; the grid stays
                // empty and no message is added here.
                super.onFailure(statusCode, headers, throwable, responseString, type);
            }
        });
    }
    
    /**
     * 上传所有数据到服务器
     * 
     * @param list
     */
    private void upData(List<Integer> list) {

        // The body is multipart form data with three text parts: player_token, team_id and hot.
        RequestParams params = new RequestParams();
        MultipartEntity multipartEntity = new MultipartEntity();
        try {
            multipartEntity.addPart("player_token", new StringBody(player_token));
            multipartEntity.addPart("team_id", new StringBody(team_id));
            // fastjson writes the id list as a JSON array, e.g. ids 3, 7 and 9 become "[3,7,9]".
            multipartEntity.addPart("hot", new StringBody(JSON.toJSONString(list)));
        } catch (UnsupportedEncodingException e1) {
            // If building a part fails, the trace is printed and the request is still sent with
            // the parts added so far.
            e1.printStackTrace();
        }
        params.setBodyEntity(multipartEntity);
        HttpUtils httpUtils = new HttpUtils();
        // Sent with xUtils HttpUtils rather than the OkHttp helper used by getBadgeHasList, so the
        // two requests go through separate callbacks.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/badge/hot", params, new RequestCallBack<String>() {
            
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A body that is not JSON, or has no "msg" key, throws JSONException, and that
                    // is only printed, so the user sees nothing.
                    String msg = new JSONObject(responseInfo.result).getString("msg");
                    if (msg.equals("succ")) {
                        // Other screens listening for this action are told to reload team info
                        // before the screens are closed.
                        BroadcastKeys.sendBroadcast(mContext, "com.peltaren.greatgame.teaminfo_refresh");
                        ActivityManagerUtil.finishAll(MainActivity.class);
                    } else {
                        ToastUtil.showToastOnlyOne(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // Transport failures show the library's message text in a toast.
                ToastUtil.showToastOnlyOne(mContext, message);
            }
        });
    }
    
}
