/*
 * Lists teams with logo, name, university and fans, and sets up one action button per row
 * according to a type string given at construction. One type makes the button follow the team
 * through getAttentionData. A second sends join or cancel clicks to an OnButtonClickListener with
 * the team id and a label, depending on MyApplication.ZHIDING and each row's join flag; a third
 * hides the button. Click handlers read the row index from the button's tag, not the captured
 * position, so a recycled button acts on the row it currently shows.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.TeamListBean;
import com.peltaren.greatgame.main.MainActivity;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.ActivityManagerUtil;
import com.peltaren.greatgame.utils.BroadcastKeys;
import com.peltaren.greatgame.utils.MyBitmapUtils;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.peltaren.greatgame.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamListAdapter extends MyBaseAdapter<TeamListBean.DataEntity.InfoEntity> {

  private List<TeamListBean.DataEntity.InfoEntity> list;
  /**
   * Selects the button mode. The two-argument constructor leaves it null, which matches no branch
   * and leaves the button as inflated.
   */
  private String type;
  /**
   * May be null; the click handlers check it before calling.
   */
  private OnButtonClickListener mOnButtonClickListener;

  public TeamListAdapter(List<TeamListBean.DataEntity.InfoEntity> mlist, Context context) {
    super(mlist, context);
    this.list = mlist;
  }

  public TeamListAdapter(List<TeamListBean.DataEntity.InfoEntity> mlist, Context context, String type) {
    super(mlist, context);
    this.list = mlist;
    this.type = type;
  }

  public TeamListAdapter(List<TeamListBean.DataEntity.InfoEntity> mlist, Context context, String type, OnButtonClickListener mOnButtonClickListener) {
    super(mlist, context);
    this.list = mlist;
    this.type = type;
    this.mOnButtonClickListener = mOnButtonClickListener;
  }

  @Override
  public View createView(final  int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_list_teamlist, parent, false);
      holder = new ViewHolder();
      holder.iv_default_header = (CircleImageView) convertView.findViewById(R.id.iv_default_header);
      holder.tv_team_name = (TextView) convertView.findViewById(R.id.tv_team_name);
      holder.tv_school = (TextView) convertView.findViewById(R.id.tv_school);
      holder.tv_renqi = (TextView) convertView.findViewById(R.id.tv_renqi);
      holder.btn_commit = (Button) convertView.findViewById(R.id.btn_commit);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // Same logo rule as the ranking list: a null or empty path uses the placeholder bitmap.
    if (list.get(position).getLogo() != null && list.get(position).getLogo().length() != 0) {
      MyApplication.imageLoader.displayImage("http://api.example" + list.get(position).getLogo(),
          holder.iv_default_header);
    } else {
      holder.iv_default_header.setImageBitmap(MyBitmapUtils.readBitMap(context, R.drawable.placeholder));
    }

    holder.tv_team_name.setText(list.get(position).getTeam_name());
    holder.tv_school.setText(list.get(position).getUniversity());
    holder.tv_renqi.setText(list.get(position).getFans());

    if ("\u5173\u6ce8\u7403\u961f".equals(type)) {
      holder.btn_commit.setText(type);
      // The tag holds the current position, and the handler reads it back on click because the
      // holder's button is shared across recycled rows.
      holder.btn_commit.setTag(position);
      holder.btn_commit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The cast unboxes the Integer that setTag stored.
          int position = (int) v.getTag();
          getAttentionData(list.get(position).getTeam_id());
        }
      });
    } else if ("\u52a0\u5165\u7403\u961f".equals(type)) {
      // With ZHIDING set, only the row whose join succeeded offers cancel. Its click passes the
      // team id and a label to the listener. Other rows get the no-click background, and the
      // listener a reused row had is taken off.
      if (MyApplication.ZHIDING) {
        if (list.get(position).isJoinSucc()) {
          holder.btn_commit.setText("\u53d6\u6d88\u52a0\u5165");
          holder.btn_commit.setBackgroundResource(R.drawable.btn_tongyi);
          holder.btn_commit.setTag(position);
          holder.btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              int position = (int) v.getTag();

              if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onButtonClick(list.get(position).getTeam_id(), "\u53d6\u6d88\u63d0\u793a");
              }
            }
          });
        } else {
          holder.btn_commit.setText("\u52a0\u5165\u7403\u961f");
          holder.btn_commit.setBackgroundResource(R.drawable.btn_no_cilck);
          holder.btn_commit.setOnClickListener(null);
        }
      } else {
        // Without ZHIDING, every row's button is active and sends the team id to the listener with
        // a different label from the cancel case.
        holder.btn_commit.setText("\u52a0\u5165\u7403\u961f");
        holder.btn_commit.setBackgroundResource(R.drawable.btn_tongyi);
        holder.btn_commit.setTag(position);
        holder.btn_commit.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            int position = (int) v.getTag();

            if (mOnButtonClickListener != null) {
              mOnButtonClickListener.onButtonClick(list.get(position).getTeam_id(), "\u52a0\u5165\u7559\u8a00");
            }
          }
        });
      }

    } else if ("\u7403\u961f\u5217\u8868".equals(type)) {
      holder.btn_commit.setVisibility(View.GONE);
    }

    return convertView;
  }

  /**
   * Follows the given team.
   *
   * @param team_id
   */
  public void getAttentionData(final String team_id) {
    // Posts the stored player token and the team_id; the reply's msg field decides the outcome.
    RequestParams params = new RequestParams();
    params.addBodyParameter("player_token",
            PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
    params.addBodyParameter("team_id", team_id);
    HttpUtils httpUtils = new HttpUtils();
    httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/team/follow", params, new RequestCallBack<String>() {
      @Override
      public void onFailure(HttpException arg0, String arg1) {
      }

      @Override
      public void onSuccess(ResponseInfo<String> arg0) {
        try {
          JSONObject jsonObject = new JSONObject(arg0.result);
          String msg = jsonObject.getString("msg");
          if (msg.equals("succ")) {
            ToastUtil.showToast(context, "\u5173\u6ce8\u6210\u529f", Toast.LENGTH_SHORT);
            // The id is saved under both FOLLOW_TEAM_ID and TEAM_ID, so code reading either key
            // sees the followed team.
            PreferenceUtil.saveString(MyApplication.FOLLOW_TEAM_ID, team_id);
            PreferenceUtil.saveString(MyApplication.TEAM_ID, team_id);
            // ActivityManagerUtil.finishAll is called with MainActivity only after both preference
            // writes, and the team change broadcast follows.
            ActivityManagerUtil.finishAll(MainActivity.class);
            BroadcastKeys.sendBroadcast(context, "com.peltaren.greatgame.team_change");
          } else {
            ToastUtil.showToast(context, msg);
          }
        } catch (JSONException e) {
          // A body that is not JSON or lacks msg ends here with no toast.
          e.printStackTrace();
        }
      }
    });
  }

  static class ViewHolder {
    CircleImageView iv_default_header;
    TextView tv_team_name;
    TextView tv_school;
    TextView tv_renqi;
    Button btn_commit;
  }

  /**
   * Receives the team id and the label of the clicked button; the label tells a cancel click from
   * a join click.
   */
  public static interface OnButtonClickListener {
    void onButtonClick(String teamId, String btnName);
  }
}
