/*
 * Builds the rows of an editable photo list, each showing a thumbnail, title and description
 * fields, an edit time, a "n/total" label and edit and delete buttons. Tapping a thumbnail opens
 * ShowImageActivity with the whole list and the tapped index. A text change that alters a field's
 * length from the stored value flips the edit button into save mode through isSaveFlag, and the
 * next edit click posts the row's current texts. Delete posts the photo id at once. Both requests
 * call the refresh listener when the server answers "succ", so the host can reload the list.
 */
package com.peltaren.greatgame.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.greatgame.R;
import com.peltaren.greatgame.activity.ShowImageActivity;
import com.peltaren.greatgame.bean.PhotoBean;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.okhttp.OkHttpResponseStringHandler;
import com.peltaren.greatgame.okhttp.OkHttpUtil;
import com.peltaren.greatgame.okhttp.OkRequestParams;
import com.peltaren.greatgame.utils.FormatTextUtil;
import com.peltaren.greatgame.utils.MyBitmapUtils;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.squareup.okhttp.Headers;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoListAdapter extends MyBaseAdapter<PhotoBean> {
    private Activity context;
    /**
     * One flag shared by every row: either text watcher of any row sets it, and only an edit click
     * in save mode clears it.
     */
    private boolean isSaveFlag = false;
    /**
     * The same list handed to the base adapter; positions index into it, and the whole list goes
     * into the viewer intent.
     */
    private List<PhotoBean> list;
    /**
     * Optional; while null, a successful edit or delete only shows a toast.
     */
    private onRefreshPhotoListener mOnRefreshPhotoListener;

    public PhotoListAdapter(List<PhotoBean> mlist, Activity context) {
        super(mlist, context);
        list = mlist;
        this.context = context;
    }

    public void setmOnRefreshOfDeletePhotoListener(onRefreshPhotoListener mOnRefreshPhotoListener) {
        this.mOnRefreshPhotoListener = mOnRefreshPhotoListener;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row inflates the layout and looks up its views once; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_photolist, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            viewHolder.et_photo_title = (EditText) convertView.findViewById(R.id.et_photo_title);
            viewHolder.et_photo_miaoshu = (EditText) convertView.findViewById(R.id.et_photo_miaoshu);
            viewHolder.tv_edit_time = (TextView) convertView.findViewById(R.id.tv_edit_time);
            viewHolder.tv_biaohao = (TextView) convertView.findViewById(R.id.tv_biaohao);
            viewHolder.btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
            viewHolder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null or empty thumb path shows the bundled placeholder; otherwise the image loader
        // fetches the path appended to a fixed host prefix.
        if (list.get(position).getThumb() == null || list.get(position).getThumb().length() == 0) {
            viewHolder.iv_photo.setImageBitmap(MyBitmapUtils.readBitMap(context, R.drawable.placeholder_img));
        } else {
            MyApplication.imageLoader.displayImage("http://api.example" + list.get(position).getThumb(), viewHolder.iv_photo);
        }
        // The listener is set again on each bind so it captures this row's current position.
        viewHolder.iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowImageActivity.class);
                // 传递图片列表--注意传递的是类
                intent.putExtra("photo", (Serializable) list);
                // 传递当前选中的图片索引
                intent.putExtra(ShowImageActivity.EXTRA_IMAGE_INDEX, position);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.in_to_right,R.anim.out_to_left);
            }
        });
        // The watchers of the row's last bind come off first, so the texts set below do not reach
        // them.
        viewHolder.et_photo_title.removeTextChangedListener(viewHolder.titleWatcher);
        viewHolder.et_photo_miaoshu.removeTextChangedListener(viewHolder.miaoshuWatcher);
        // A null or empty title writes "" so a recycled row does not keep the text of the item it
        // showed before.
        if (list.get(position).getTitle() != null && !TextUtils.isEmpty(list.get(position).getTitle())) {
            viewHolder.et_photo_title.setText(list.get(position).getTitle());
        } else {
            viewHolder.et_photo_title.setText("");
        }
        if (list.get(position).getMiaoshu() != null && !TextUtils.isEmpty(list.get(position).getMiaoshu())) {
            viewHolder.et_photo_miaoshu.setText(list.get(position).getMiaoshu());
        } else {
            viewHolder.et_photo_miaoshu.setText("");
        }
        // The edit time is read as seconds and scaled to milliseconds, e.g. "1500000000" becomes
        // 1500000000000. A non-numeric value throws, is caught and printed, and the field then
        // keeps whatever text it already had, as it also does when the value is null or empty.
        try {
            if (list.get(position).getEdit_time() != null && !TextUtils.isEmpty(list.get(position).getEdit_time())) {
                viewHolder.tv_edit_time.setText(FormatTextUtil.dateFormat5(Long.valueOf(list.get(position).getEdit_time()) * 1000));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One-based index over the list size, e.g. the third of five items shows "3/5".
        viewHolder.tv_biaohao.setText((position + 1) + "/" + list.size());
        viewHolder.btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside save mode the click only makes the title field focusable and focuses it;
                // the label stays the same. In save mode the current texts are posted, and the
                // label and flag are reset right away, before the server replies.
                if (!isSaveFlag) {
                    viewHolder.et_photo_title.setFocusable(true);
                    viewHolder.et_photo_title.setFocusableInTouchMode(true);
                    viewHolder.et_photo_title.requestFocus();
                } else {
                    String photo_id = list.get(position).getPhoto_id();
                    String title = viewHolder.et_photo_title.getText().toString();
                    String miaoshu = viewHolder.et_photo_miaoshu.getText().toString();
                    getPhotoEdit(photo_id,title,miaoshu);
                    viewHolder.btn_edit.setText("编辑");
                    isSaveFlag = false;
                }
            }
        });
        // Puts the cursor after the text that was just set.
        viewHolder.et_photo_title.setSelection(viewHolder.et_photo_title.getText().length());
        // Stored in the holder so the removal at the start of the next bind can find this exact
        // watcher.
        viewHolder.et_photo_title.addTextChangedListener(viewHolder.titleWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Only the lengths are compared, so "abc" edited to "abd" keeps length 3 and
                    // does not enter save mode. A null stored title throws, and the exception is
                    // caught here, so the button is not changed either.
                    if (s.length() != list.get(position).getTitle().length()) {
                        viewHolder.btn_edit.setText("保存");
                        isSaveFlag = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        viewHolder.et_photo_miaoshu.setSelection(viewHolder.et_photo_miaoshu.getText().length());
        viewHolder.et_photo_miaoshu.addTextChangedListener(viewHolder.miaoshuWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Same length-only test as the title watcher, applied to the stored
                    // description.
                    if (s.length() != list.get(position).getMiaoshu().length()) {
                        viewHolder.btn_edit.setText("保存");
                        isSaveFlag = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The request is posted on the first tap, with no confirmation step.
        viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String photo_id = list.get(position).getPhoto_id();
                getPhotoDelete(photo_id);
            }
        });
        return convertView;
    }

    /**
     * Sends the player token and team id from preferences (empty strings when unset) together with
     * the photo id and both texts. A reply with msg "succ" toasts success and asks the host to
     * refresh. Any other msg is shown as a toast. A body that is not JSON, or that has no msg, is
     * only printed.
     */
    private void getPhotoEdit(String photo_id,String title,String miaoshu) {
        OkRequestParams params = new OkRequestParams();
        params.put("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
        params.put("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
        params.put("photo_id", photo_id);
        params.put("title", title);
        params.put("miaoshu", miaoshu);
        OkHttpUtil.post("https://api.example/team/photoedit", params, new OkHttpResponseStringHandler() {

            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    JSONObject object = new JSONObject(response);
                    String msg = object.getString("msg");
                    if (msg.equals("succ")) {
                        ToastUtil.showToast(context, "保存成功");
                        if (mOnRefreshPhotoListener != null) {
                            mOnRefreshPhotoListener.onRefreshPhoto();
                        }
                    } else {
                        ToastUtil.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable, String responseString, int type) {
                // Failures go to the base handler only; nothing in the row is reverted.
                super.onFailure(statusCode, headers, throwable, responseString, type);
            }
        });
    }

    /**
     * Uses the same credentials and reply handling as the edit request, but sends only the photo
     * id. The row stays in the list until the host refreshes it.
     */
    private void getPhotoDelete(String photo_id) {
        OkRequestParams params = new OkRequestParams();
        params.put("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
        params.put("team_id", PreferenceUtil.loadString(MyApplication.TEAM_ID, ""));
        params.put("photo_id", photo_id);
        OkHttpUtil.post("https://api.example/team/photodelete", params, new OkHttpResponseStringHandler() {

            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    JSONObject object = new JSONObject(response);
                    String msg = object.getString("msg");
                    if (msg.equals("succ")) {
                        ToastUtil.showToast(context, "删除成功");
                        if (mOnRefreshPhotoListener != null) {
                            mOnRefreshPhotoListener.onRefreshPhoto();
                        }
                    } else {
                        ToastUtil.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable, String responseString, int type) {
                super.onFailure(statusCode, headers, throwable, responseString, type);
            }
        });
    }

    /**
     * Per-row views plus the two watchers currently attached to the row's text fields.
     */
    static class ViewHolder {
        ImageView iv_photo;
        EditText et_photo_title;
        EditText et_photo_miaoshu;
        TextView tv_edit_time;
        TextView tv_biaohao;
        Button btn_edit;
        Button btn_delete;
        TextWatcher titleWatcher;
        TextWatcher miaoshuWatcher;
    }

    /**
     * Called after a successful edit or delete. It is not called on failure or on a non-"succ"
     * reply.
     */
    public interface onRefreshPhotoListener {
        void onRefreshPhoto();
    }
}
