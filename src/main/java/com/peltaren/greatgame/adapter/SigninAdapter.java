/*
 * Shows a run of consecutive sign-in reward days and lets the player claim the current one.
 * getView calls getType with the row position and the entity's total to decide whether each row's
 * marker is hidden, shown as claimed, or shown as the day to claim. When today is already signed,
 * the total is lowered by one first. Tapping an unclaimed marker posts the player token to the
 * sign-in endpoint. On a "succ" reply the handler updates the entity's today flag and total and
 * switches that marker to the claimed image. The entity given to the constructor is kept and
 * changed in place, so later redraws read its updated state.
 */
package com.peltaren.greatgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.bean.SigninBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SigninAdapter extends BaseAdapter {

  private onClickChangeColorListener mListener;
  private List<SigninBean.DataEntity.LianxuEntity> list;
  private LayoutInflater inflater;
  private Context context;
  private SigninBean.DataEntity mDataEntity;
  /**
   * Index of the last row; the constructor replaces the 4 with the list size minus one.
   */
  private int MAX = 4;

  public SigninAdapter(SigninBean.DataEntity mDataEntity, Context context) {
    this.context = context;
    this.mDataEntity = mDataEntity;
    list = mDataEntity.getLianxu();
    inflater = LayoutInflater.from(context);

    // getType treats this last row specially. Because the list size is read here, the entity must
    // supply a non-null list.
    MAX = list.size() - 1;
  }

  public interface onClickChangeColorListener {
    void onClickChangeColor();
  }

  public void setClickChangeColor(onClickChangeColorListener mListener) {
    this.mListener = mListener;
  }

  @Override
  public int getCount() {
    // Returns 0 for a null or empty list, so the list widget draws no rows.
    return list != null && !list.isEmpty() ? list.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder holder = null;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_list_signin, parent, false);
      holder = new ViewHolder();
      holder.iv_change = (ImageView) convertView.findViewById(R.id.iv_change);
      holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
      holder.tv_gift = (TextView) convertView.findViewById(R.id.tv_gift);
      holder.tv_token = (TextView) convertView.findViewById(R.id.tv_token);
      holder.tv_ticket = (TextView) convertView.findViewById(R.id.tv_ticket);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    holder.tv_day.setText(list.get(position).getDay() + "\u5929");
    holder.tv_token.setText("\u00d7" + list.get(position).getToken());
    holder.tv_ticket.setText("\u00d7" + list.get(position).getTicket());

    // Example: with total 3 and today already signed, getType receives 2. Rows 0 and 1 are on, row
    // 2 is the claim row drawn with the on image, and later rows are hidden.
    int type = 0;
    if (!mDataEntity.isToday()) {
      type = getType(position, mDataEntity.getTotal());
    } else if (mDataEntity.isToday()) {
      //Today's sign-in is already counted in the total
      int total = mDataEntity.getTotal() - 1;
      type = getType(position, total);
    }

    final ImageView iv = holder.iv_change;
    // Only the unsigned OFF row below gets a listener; a reused view drops the one it had.
    holder.iv_change.setOnClickListener(null);
    switch (type) {
      case Type.TYPE_GONE:
        holder.iv_change.setVisibility(View.GONE);
        break;
      case Type.TYPE_ON:
        holder.iv_change.setVisibility(View.VISIBLE);
        holder.iv_change.setImageResource(R.drawable.bg_apply_on);
        break;
      case Type.TYPE_OFF:
        holder.iv_change.setVisibility(View.VISIBLE);
        // Once today is claimed, the claim row shows the on image with no listener, so it cannot
        // be tapped again.
        if (mDataEntity.isToday()) {
          holder.iv_change.setImageResource(R.drawable.bg_apply_on);
        } else {
          holder.iv_change.setImageResource(R.drawable.bg_apply_off);
          holder.iv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The row's own marker is passed in, so the reply updates exactly this view.
              getSignin(iv);
            }
          });
        }
        break;
    }
    return convertView;
  }

  private void getSignin(final ImageView view) {
    RequestParams params = new RequestParams();
    params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
    HttpUtils httpUtils = new HttpUtils();
    httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/signin/qiandao", params, new RequestCallBack<String>() {
      @Override
      public void onFailure(HttpException arg0, String arg1) {
      }

      @Override
      public void onSuccess(ResponseInfo<String> arg0) {
        try {
          JSONObject jsonObject = new JSONObject(arg0.result);
          String msg = jsonObject.getString("msg");

          // Any msg other than "succ" is shown to the player as a toast. A body that is not JSON
          // or lacks msg only prints the stack trace.
          if (msg.equals("succ")) {
            // Today's sign-in now counts in the total, so a redraw keeps the row on.
            mDataEntity.setToday(true);
            mDataEntity.setTotal(mDataEntity.getTotal() + 1);
            view.setOnClickListener(null);
            view.setImageResource(R.drawable.bg_apply_on);
            ToastUtil.showToast(context, "\u9886\u53d6\u6210\u529f\uff01");
          } else {
            ToastUtil.showToast(context, msg);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }


  public int getType(int position, int total) {
    int type = 0;
    // Once total reaches MAX, the last row is always the claim row. Otherwise rows before total
    // are claimed, the row at total is the claim row, and later rows are hidden. With 5 rows (MAX
    // 4), total 2 gives on, on, off, gone, gone; total 6 gives on for rows 0 to 3 and off for row
    // 4.
    if (position == MAX && total >= MAX) {
      type = Type.TYPE_OFF;
    } else {
      if (position < total) {
        type = Type.TYPE_ON;
      } else if (position == total) {
        type = Type.TYPE_OFF;
      } else {
        type = Type.TYPE_GONE;
      }
    }
    return type;
  }

  static class ViewHolder {
    ImageView iv_change;
    TextView tv_day;
    TextView tv_gift;
    TextView tv_token;
    TextView tv_ticket;
  }

  /**
   * Marker states returned by getType and switched on in getView.
   */
  static class Type {
    static final int TYPE_GONE = 0;
    static final int TYPE_ON = 1;
    static final int TYPE_OFF = 2;

  }
}
