/*
 * Shows a paged, searchable list of teams with an optional pinned team at the top. Setup,
 * pull-to-refresh, load-more and a finished join request all go through getZhiDing, which
 * refetches the pinned entry and then calls getTeamList whatever the outcome. Typing a search,
 * clearing it, or tapping the close button calls getTeamList directly and reuses whatever pinned
 * entry is already held. The fields pageno and like hold the current page and keyword for all of
 * these paths. Row buttons open a dialog, then send an apply or cancel request through
 * getJoinData.
 */
package com.peltaren.greatgame.activity;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.adapter.TeamListAdapter;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.TeamListBean;
import com.peltaren.greatgame.dialog.MessageDialog;
import com.peltaren.greatgame.dialog.MessageTipDialog;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.HideKeyBoardUtils;
import com.peltaren.greatgame.utils.JsonUtils;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.StringUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.XListView;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 球队列表
 */
public class TeamListActivity extends BaseActivity implements XListView.IXListViewListener {
  /**
   * Rebuilt each time page 1 arrives; later pages only call notifyDataSetChanged on it.
   */
  private TeamListAdapter mAdapter;

  /**
   * One-based page counter. Load-more increments it before the request, and a failed or non-"succ"
   * response steps it back, so the next load-more asks for the same page again.
   */
  private int pageno = 1;
  private XListView mListView;
  private EditText mInputEditText;
  private Button mSearchCloseButton;
  private LinearLayout mLoadingLayout;
  /**
   * Backs the adapter: replaced when page 1 loads, appended to for later pages.
   */
  private List<TeamListBean.DataEntity.InfoEntity> info;
  private LinearLayout mLayoutNodata;
  /**
   * Set to null at the start of every getZhiDing call, so a failed or empty pinned-team fetch
   * builds page 1 without a pinned row.
   */
  private TeamListBean.DataEntity.InfoEntity mZhiDing;
  /**
   * Intent extra; only the value "加入球队" makes page 1 merge the pinned team and set the join flags.
   */
  private String type;
  /**
   * Read once when the activity is constructed; getJoinData reads the token from preferences again
   * on each call.
   */
  private String mToken=  PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN,"");
  private String like ="";//关键字

  @Override
  protected void initHead() {
    tv_head_title.setBackgroundResource(R.drawable.header_title_teamlist);
    ib_head_left.setVisibility(View.VISIBLE);
  }

  @Override
  protected void loadViewLayout() {
    this.setContentView(R.layout.activity_team_list);
  }

  @Override
  protected void findViewById() {
    mLoadingLayout = (LinearLayout) this.findViewById(R.id.loading_linear_layout);
    // Stays visible until the first team-list failure or "succ" response hides it.
    mLoadingLayout.setVisibility(View.VISIBLE);
    mLayoutNodata = (LinearLayout) this.findViewById(R.id.nodata_layout);
    mListView = (XListView) this.findViewById(R.id.base_listview);
    mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    mSearchCloseButton = (Button) this.findViewById(R.id.btnSearchClose);
    mSearchCloseButton.setOnClickListener(this);
    mInputEditText = (EditText) this.findViewById(R.id.etInput);
    mInputEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
  }

  @Override
  protected void setUpView() {
    // Read before the first load because getTeamList uses type when it builds page 1.
    type = getIntent().getStringExtra("type");
     //先获取置顶、然后在获取球队列表
    getZhiDing();
  }

  @Override
  protected void setListener() {
    mListView.setXListViewListener(this);
    mInputEditText.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The close button shows only while the field holds text.
        if (s == null || s.length() == 0){
          mSearchCloseButton.setVisibility(View.INVISIBLE);
        }else{
          mSearchCloseButton.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Emptying the field, by deleting text or through setText(null) from the close button,
        // resets the keyword and page and reloads the unfiltered list.
        if (s == null || s.length() == 0) {
          mSearchCloseButton.setVisibility(View.INVISIBLE);
          like ="";
          pageno = 1;
          getTeamList(pageno,like);
        }
      }
    });
    mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Fires on the keyboard's search action or on Enter; the event is null-checked because
        // editor actions can arrive without a key event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          String mKeyword = mInputEditText.getText().toString().trim();
          // A blank keyword after trimming consumes the action and sends nothing; clearing is
          // handled by the text watcher instead.
          if (mKeyword.length() == 0) {
            return true;
          }
          // Searching skips getZhiDing, so the pinned entry from the last getZhiDing call is
          // merged again.
          like = mKeyword;
          pageno = 1;
          //输入完成展示搜索的结果
          getTeamList(pageno,like);
          HideKeyBoardUtils.hideKeyBoard(mContext);
          return true;
        }
        return false;
      }
    });
  }

  @Override
  protected void onClickEvent(View paramView) {
    switch (paramView.getId()) {
      case R.id.btnSearchClose:
        // setText(null) also runs afterTextChanged, which resets the keyword and reloads.
        mInputEditText.setText(null);
        like = "";
        getTeamList(pageno,like);
        break;
    }
  }
  @Override
  public void onRightSlip() {

  }

  @Override
  public void onRefresh() {
    // Refresh starts again from page 1 and refetches the pinned team too.
    pageno = 1;
    getZhiDing();
  }

  @Override
  public void onLoadMore() {
    // Also goes through getZhiDing; the pinned entry it fetches is used only when pageno is 1.
    pageno++;
    getZhiDing();
  }

  @Override
  public void onLeftSlip() {

  }

  //获取置顶的球队信息
  private void getZhiDing() {
    if(mZhiDing!=null){
      mZhiDing = null;
    }
    RequestParams  mRequestParams = new RequestParams();
    // Only the player token is sent; the server picks the pinned team.
    mRequestParams.addBodyParameter("player_token", mToken);
    HttpUtils mHttpUtils = new HttpUtils();
    mHttpUtils.send(HttpRequest.HttpMethod.POST,"https://api.example/team/zhiding", mRequestParams, new RequestCallBack<String>() {

      @Override
      public void onFailure(HttpException arg0, String arg1) {//网络失败-网络不给力
        // On network failure the list still loads, just without a pinned row.
        getTeamList(pageno,like);
      }

      @Override
      public void onSuccess(ResponseInfo<String> arg0) {
        try {
          if(!StringUtil.isEmpty(arg0.result)){
            JSONObject json = new JSONObject(arg0.result);
            Log.i("TAG","ZHIDING"+json);
            if(JsonUtils.isJsonDataEffective(json,"msg")){
              if("succ".equals(json.getString("msg"))){//请求数据成功

                // A pinned object is created whenever "data" is usable. Each field is copied only
                // when present, so team_id may stay null; getTeamList checks for that before using
                // it.
                if(JsonUtils.isJsonDataEffective(json,"data")){//有值
                  JSONObject baseDetail = json.getJSONObject("data");
                  mZhiDing = new TeamListBean.DataEntity.InfoEntity();
                  if(JsonUtils.isJsonDataEffective(baseDetail, "team_id")){
                    mZhiDing.setTeam_id(baseDetail.getString("team_id"));
                  }
                  if(JsonUtils.isJsonDataEffective(baseDetail, "team_name")){
                    mZhiDing.setTeam_name(baseDetail.getString("team_name"));
                  }
                  if(JsonUtils.isJsonDataEffective(baseDetail, "logo")){
                    mZhiDing.setLogo(baseDetail.getString("logo"));
                  }
                  if(JsonUtils.isJsonDataEffective(baseDetail, "university")){
                    mZhiDing.setUniversity(baseDetail.getString("university"));
                  }
                  if(JsonUtils.isJsonDataEffective(baseDetail, "fans")){
                    mZhiDing.setFans(baseDetail.getString("fans"));
                  }
                }
                getTeamList(pageno,like);
              }else{//数据失败
                getTeamList(pageno,like);
              }
            }
          }
        } catch (JSONException e) {//数据异常-接口返回格式异常
          getTeamList(pageno,like);
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * The parameters shadow the fields, so the callbacks use the values captured when the request
   * was sent. Writing the field back needs TeamListActivity.this.pageno.
   */
  private void getTeamList(final int pageno, final String like){
    RequestParams  mRequestParams = new RequestParams();
    mRequestParams.addBodyParameter("like",like);
    mRequestParams.addBodyParameter("pageno", String.valueOf(pageno));
    HttpUtils mHttpUtils = new HttpUtils();
    mHttpUtils.send(HttpRequest.HttpMethod.POST,"http://api.example/team/list", mRequestParams, new RequestCallBack<String>() {
      @Override
      public void onFailure(HttpException arg0, String arg1) {
        mLoadingLayout.setVisibility(View.GONE);
        mListView.stopRefresh();
        mListView.stopLoadMore();
        //页码退回，下次重新加载这一页
        if(pageno>1){
          // Example: load-more raised the field to 3 and page 3 failed, so the field goes back to
          // 2 and the next load-more requests 3 again.
          TeamListActivity.this.pageno = pageno-1;
        }
        ToastUtil.showToast(mContext, "网络不给力");
      }
      @Override
      public void onSuccess(ResponseInfo<String> arg0) {
        // fastjson parse; a null bean skips every branch below.
        TeamListBean mBean = JSON.parseObject(arg0.result,TeamListBean.class);
        if(mBean!=null){
          String msg = mBean.getMsg();
          if(msg.equals("succ")){//请求数据成功

            mLoadingLayout.setVisibility(View.GONE);
            if(pageno==1){
              info = mBean.getData().getInfo();
              Log.e("TAG","球队列表"+String.valueOf(info));
              //将置顶的球队加到列表中
              if("加入球队".equals(type)) {
                // A pinned team counts only when it has a non-empty team_id.
                if (mZhiDing != null && mZhiDing.getTeam_id() != null && !TextUtils.isEmpty(mZhiDing.getTeam_id())) {
                  for (int i = 0; i < info.size(); i++) {
                    // A row with the pinned team's id is removed; rows that don't match have their
                    // join flag cleared.
                    if(mZhiDing.getTeam_id().equals(info.get(i).getTeam_id())){//置顶数据和正常数据一样，去除正常数据
                      info.remove(i);
                    }else {
                      info.get(i).setIsJoinSucc(false);
                    }
                  }
                  // The pinned team goes to index 0 flagged true, and the application-wide ZHIDING
                  // flag records that a pinned row is shown.
                  info.add(0, mZhiDing);
                  info.get(0).setIsJoinSucc(true);
                  MyApplication.ZHIDING = true;
                }else {//没有置顶数据
                  MyApplication.ZHIDING = false;
                  for (int i = 0; i < info.size(); i++) {
                    info.get(i).setIsJoinSucc(false);
                  }
                }
              }

              // The callback receives the row's team id and a tip string, and the tip string
              // chooses which dialog opens.
              mAdapter = new TeamListAdapter(info, mContext, type,new TeamListAdapter.OnButtonClickListener() {
                @Override
                public void onButtonClick(final String id,String tip) {
                  final String isEdit = PreferenceUtil.loadString(MyApplication.ISEDIT,"");
                  // An ISEDIT value of "0" blocks joining until the profile has been edited.
                  if("0".equals(isEdit)){
                    ToastUtil.showToast(mContext, "需先修改个人信息后才有本权限！");
                  }else {
                    if ("加入留言".equals(tip)) {
                      MessageDialog mDialog = new MessageDialog(TeamListActivity.this, R.style.selectdialogstyle_transparent, R.layout.dialog_message);
                      mDialog.setOnCertainButtonClickListener(new MessageDialog.OnCertainButtonClickListener() {
                        @Override
                        public void onCertainButtonClick(String str) {
                          // A join request needs a non-empty message; the cancel path sends an
                          // empty message.
                          if (TextUtils.isEmpty(str)) {
                            ToastUtil.showToast(mContext, "请您向球队说明您的身份！");
                          } else {
                            getJoinData(id, str);
                          }
                        }
                      });
                      mDialog.show();
                    } else if ("取消提示".equals(tip)) {
                      MessageTipDialog mDialog = new MessageTipDialog(TeamListActivity.this, R.style.selectdialogstyle_transparent, R.layout.dialog_message_tip);
                      mDialog.setOnCertainButtonClickListener(new MessageTipDialog.OnCertainButtonClickListener() {

                        @Override
                        public void onCertainButtonClick() {
                          getJoinData(id, "");
                        }
                      });
                      mDialog.show();
                    }
                  }
                }
              });
              // Wraps the adapter in a swing-in animation. setAbsListView gives the wrapper the
              // list it animates.
              SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
              swingBottomInAnimationAdapter.setAbsListView(mListView);
              mListView.setAdapter(swingBottomInAnimationAdapter);
            }else{
              // Later pages go into the same list the adapter holds; notifyDataSetChanged below
              // shows them.
              if(mBean.getData().getInfo().size()>0){
                info.addAll(mBean.getData().getInfo());
              }
            }
            // total arrives as a string. A value of zero shows the no-data layout and turns off
            // pull-to-refresh.
            if(Integer.parseInt(mBean.getData().getTotal())==0){//搜索结果为空
              mLayoutNodata.setVisibility(View.VISIBLE);
              mListView.setPullRefreshEnable(false);
            }else{
              mLayoutNodata.setVisibility(View.GONE);
              mListView.setPullRefreshEnable(true);
            }
            // Fewer than 10 rows is taken as the last page. A page of 7 turns off load-more; a
            // page of exactly 10 leaves it on.
            if(mBean.getData().getInfo().size()<10){
              mListView.setPullLoadEnable(false);
            }else{
              mListView.setPullLoadEnable(true);
            }
            mAdapter.notifyDataSetChanged();
            mListView.stopRefresh();
            mListView.stopLoadMore();
            // Labels the header with the refresh time in month/day/year hour:minute form.
            mListView.setRefreshTime(getString(R.string.xlistview_header_last_time, new SimpleDateFormat("MM/dd/yyyy HH:mm").format(new Date(System.currentTimeMillis()))));
          }else{
            // A non-"succ" message is shown as a toast, and the page is stepped back as in
            // onFailure.
            ToastUtil.showToast(mContext, msg);
            mListView.stopRefresh();
            mListView.stopLoadMore();
            if (pageno > 1) {
              TeamListActivity.this.pageno = pageno - 1;
            }
          }
        }
      }
    });
  }
  /**
   * 申请/取消加入球队
   * */
  public void getJoinData(String team_id,String message) {
    // The same endpoint handles applying and cancelling. The response "data" is "1" for joined and
    // "0" for cancelled; an empty message is sent for cancelling.
    RequestParams  mRequestParams = new RequestParams();
    mRequestParams.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN,""));
    mRequestParams.addBodyParameter("team_id",team_id);
    mRequestParams.addBodyParameter("message",message);
    HttpUtils mHttpUtils = new HttpUtils();
    mHttpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/team/apply", mRequestParams, new RequestCallBack<String>() {
      @Override
      public void onFailure(HttpException arg0, String arg1) {

      }

      @Override
      public void onSuccess(ResponseInfo<String> arg0) {
        try {
          JSONObject json = new JSONObject(arg0.result);
          String msg = json.getString("msg");
          // getString throws when "msg" or "data" is missing; the catch below only prints the
          // stack trace.
          String data = json.getString("data");
          if(msg.equals("succ")){
            if("1".equals(data)){//加入球队
              ToastUtil.showToast(mContext, "申请加入成功",Toast.LENGTH_SHORT);
            } else if ("0".equals(data)) {//取消加入
              ToastUtil.showToast(mContext, "取消加入成功",Toast.LENGTH_SHORT);
            }
            // On success the list reloads from page 1 through getZhiDing, so the pinned row and
            // join flags show the new state.
            pageno = 1;
            getZhiDing();
          } else {
            ToastUtil.showToast(mContext, msg);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }
}
