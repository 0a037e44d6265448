/*
 * Lets a player fill in and submit a detailed profile form. setUpView prefills the views from a
 * UserInfoBean.DataEntity passed in the Intent, and uses saved team ids to decide whether the
 * team-number row is shown. Taps then open a school picker and a player-number picker that return
 * results, a SelectDialog for position, and two date pickers. Their results are written into the
 * text views and into the univ_id, team_code and position fields. getUserInfo reads those fields
 * when commit posts the form, and a successful reply is cached in preferences before
 * ActivityManagerUtil.finishAll is called with MainActivity.class.
 */
package com.peltaren.greatgame.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.peltaren.greatgame.R;
import com.peltaren.greatgame.base.BaseActivity;
import com.peltaren.greatgame.bean.UserInfoBean;
import com.peltaren.greatgame.dialog.SelectDialog;
import com.peltaren.greatgame.main.MainActivity;
import com.peltaren.greatgame.main.MyApplication;
import com.peltaren.greatgame.utils.ActivityManagerUtil;
import com.peltaren.greatgame.utils.FormatTextUtil;
import com.peltaren.greatgame.utils.PreferenceUtil;
import com.peltaren.greatgame.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 完善个人资料
 */
public class EditDetailInfoActivity extends BaseActivity {
    private LinearLayout layout_bianhao, layout_weizhi, layout_school, layout_birthday, layout_admission_time;
    private TextView tv_bianhao, tv_weizhi, tv_school, tv_birthday, tv_admission_time;
    private EditText et_department, et_major, et_user_name, et_stud_id, et_delivery_address, et_contact_way;
    private Button btn_commit;
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
     * the school result from the player-number result.
     */
    private static final int SELECT_SCHOOL = 123;
    private static final int PLAYER_NUM = 456;
    /**
     * Numeric position code sent as "position". It starts at 1, so a commit with no stored code
     * and no dialog choice sends 1. The dialog itself only ever yields 1, 4, 6 or 7.
     */
    private int position = 1;
    /**
     * Ids handed to showDialog; onCreateDialog switches on them to build the birthday picker or
     * the admission-time picker.
     */
    public static final int DATE_DIALOG_1 = 1,DATE_DIALOG_2 = 2;
    /**
     * The four labels offered by the position dialog. onCertainButtonClick maps these exact
     * strings to codes, so changing a label here breaks that mapping.
     */
    private ArrayList<String> positions;
    private UserInfoBean.DataEntity userInfo;
    /**
     * Sent as univ_id. It is filled from userInfo or from the school picker result, and stays
     * empty if neither happens.
     */
    private String univ_id = "";
    /**
     * Assigned only from the PLAYER_NUM result in onActivityResult.
     */
    private String team_code = "";

    @Override
    protected void initHead()
            {
                tv_head_title
                        .setBackgroundResource(R.drawable.header_title_detailinfo);
                // Shows the left header button and hides the right one for this screen.
                ib_head_left.setVisibility(View.VISIBLE);
                tv_head_right.setVisibility(View.GONE);
            }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_edit_detailinfo);
    }

    @Override
    protected void findViewById() {
        // Each cast must match the view type declared in activity_edit_detailinfo, or findViewById
        // here throws ClassCastException.
        layout_bianhao = (LinearLayout) findViewById(R.id.layout_bianhao);
        layout_weizhi = (LinearLayout) findViewById(R.id.layout_weizhi);
        layout_school = (LinearLayout) findViewById(R.id.layout_school);
        layout_birthday = (LinearLayout) findViewById(R.id.layout_birthday);
        layout_admission_time = (LinearLayout) findViewById(R.id.layout_admission_time);

        tv_bianhao = (TextView) findViewById(R.id.tv_bianhao);
        tv_weizhi = (TextView) findViewById(R.id.tv_weizhi);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_admission_time = (TextView) findViewById(R.id.tv_admission_time);

        et_department = (EditText) findViewById(R.id.et_department);
        et_major = (EditText) findViewById(R.id.et_major);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_stud_id = (EditText) findViewById(R.id.et_stud_id);
        et_delivery_address = (EditText) findViewById(R.id.et_delivery_address);
        et_contact_way = (EditText) findViewById(R.id.et_contact_way);

        btn_commit = (Button) findViewById(R.id.btn_commit);
    }

    @Override
    protected void setUpView() {
        // All three ids default to the empty string, and a stored "false" is treated the same as
        // no id.
        String follow_team_id = PreferenceUtil.loadString(MyApplication.FOLLOW_TEAM_ID, "");
        String join_team_id = PreferenceUtil.loadString(MyApplication.JOIN_TEAM_ID, "");
        String create_team_id = PreferenceUtil.loadString(MyApplication.CREATE_TEAM_ID, "");
        // The checks run in order. A followed team hides the row even when a joined or created
        // team id also exists. Otherwise a joined or created team shows it, and with none the row
        // stays hidden.
        if (!TextUtils.isEmpty(follow_team_id) && !follow_team_id.equals("false")) {
            layout_bianhao.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(join_team_id) && !join_team_id.equals("false")) {
            layout_bianhao.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(create_team_id) && !create_team_id.equals("false")) {
            layout_bianhao.setVisibility(View.VISIBLE);
        }else{
            layout_bianhao.setVisibility(View.GONE);
        }
        positions = new ArrayList<String>();
        positions.add("前锋");
        positions.add("中场");
        positions.add("后卫");
        positions.add("门将");
        // userInfo is null when the starter put no "userInfo" extra; the views then stay blank and
        // the fields keep their defaults.
        userInfo = (UserInfoBean.DataEntity ) getIntent().getSerializableExtra("userInfo");
        if(userInfo!=null){
            et_user_name.setText(userInfo.getReal_name());
            et_user_name.setSelection(et_user_name.getText().length());
            tv_school.setText(userInfo.getUniversity());
            et_stud_id.setText(userInfo.getStudent_number());
            et_department.setText(userInfo.getCollege());
            et_major.setText(userInfo.getMajor());
            et_delivery_address.setText(userInfo.getAddress());
            et_contact_way.setText(userInfo.getContact_way());
            univ_id = userInfo.getUniv_id();
            // Turns stored codes 1 to 7 into display labels. Codes 2, 3 and 5 use labels that are
            // not in positions, so the dialog cannot produce them again. Any other value leaves
            // the text unset.
            if("1".equals(userInfo.getPosition())){
                tv_weizhi.setText("前锋");
            }else if("2".equals(userInfo.getPosition())){
                tv_weizhi.setText("中锋");
            }else if("3".equals(userInfo.getPosition())){
                tv_weizhi.setText("前腰");
            }else if("4".equals(userInfo.getPosition())){
                tv_weizhi.setText("中场");
            }else if("5".equals(userInfo.getPosition())){
                tv_weizhi.setText("后腰");
            }else if("6".equals(userInfo.getPosition())){
                tv_weizhi.setText("后卫");
            }else if("7".equals(userInfo.getPosition())){
                tv_weizhi.setText("门将");
            }
            // keep the stored position so a commit without reselecting does not reset it
            if (userInfo.getPosition() != null && userInfo.getPosition().matches("[1-7]")) {
                position = Integer.parseInt(userInfo.getPosition());
            }
            // Only displays the team code; team_code itself is left untouched here.
            tv_bianhao.setText(userInfo.getTeam_code());
            // The birthday is stored as seconds and multiplied by 1000 for milliseconds, so 86400
            // becomes 86400000. A null or non-numeric value throws in Long.valueOf and is caught,
            // leaving the view blank. The separate try below means entrance time is still
            // attempted.
            try {
                tv_birthday.setText(FormatTextUtil.dateFormat(Long.valueOf(userInfo.getBirthday())*1000));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                tv_admission_time.setText(FormatTextUtil.dateFormat6(Long.valueOf(userInfo.getEntrance_time())*1000));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void setListener() {
        // Each row and the button register the activity itself; onClickEvent switches on these
        // view ids.
        layout_school.setOnClickListener(this);
        layout_bianhao.setOnClickListener(this);
        layout_weizhi.setOnClickListener(this);
        layout_birthday.setOnClickListener(this);
        layout_admission_time.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View paramView) {
        switch (paramView.getId()) {
        case R.id.btn_commit:
            try {
                // Values are read from the views at commit time and trimmed. No field is checked
                // for emptiness before sending.
                String real_name = et_user_name.getText().toString().trim();
                String student_number = et_stud_id.getText().toString().trim();
                String birthday = tv_birthday.getText().toString().trim();
                String college = et_department.getText().toString().trim();
                String major = et_major.getText().toString().trim();
                String address = et_delivery_address.getText().toString().trim();
                String contact_way = et_contact_way.getText().toString().trim();
                String entrance_time_str = tv_admission_time.getText().toString().trim();
                // Keeps the first seven characters, so a picker value in yyyy-MM-dd form is sent
                // as yyyy-MM. Text shorter than seven characters, including empty, is sent whole,
                // which avoids a substring exception.
                String entrance_time = entrance_time_str.length() < 7 ? entrance_time_str : entrance_time_str.substring(0, 7);
                getUserInfo(real_name, student_number, birthday, college, major, entrance_time, address, contact_way);
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        case R.id.layout_school:
            Intent schoolIntent = new Intent(EditDetailInfoActivity.this, EditMySchoolActivity.class);
            // The chosen school comes back in onActivityResult under SELECT_SCHOOL.
            startActivityForResult(schoolIntent, SELECT_SCHOOL);
            overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
            break;
        case R.id.layout_bianhao:
            Intent playerNumIntent = new Intent(EditDetailInfoActivity.this, PlayerNumActivity.class);
            // The chosen number comes back in onActivityResult under PLAYER_NUM.
            startActivityForResult(playerNumIntent, PLAYER_NUM);
            overridePendingTransition(R.anim.in_to_right, R.anim.out_to_left);
            break;
        case R.id.layout_weizhi:
            // A new dialog is built on every tap, listing the positions labels.
            SelectDialog mDialog = new SelectDialog(this, R.style.selectdialogstyle, R.layout.dialog_select, positions, 2);
            mDialog.setOnCertainButtonClickListener(new SelectDialog.OnCertainButtonClickListener() {
                @Override
                public void onCertainButtonClick(String positionText, int index) {
                    tv_weizhi.setText(positionText);
                    // Only the four listed labels change position; any other text updates the view
                    // but keeps the previous code.
                    if ("前锋".equals(positionText)) {
                        position = 1;
                    } else if ("中场".equals(positionText)) {
                        position = 4;
                    } else if ("后卫".equals(positionText)) {
                        position = 6;
                    } else if ("门将".equals(positionText)) {
                        position = 7;
                    }
                }
            });
            mDialog.show();
            break;
        case R.id.layout_birthday:
            //生日dialog
            showDialog(DATE_DIALOG_1);

            break;
        case R.id.layout_admission_time:
            //入学时间dialog
            showDialog(DATE_DIALOG_2);
            break;
        default:
            break;
        }
    }

    /**
     * Posts every form field as a body parameter together with the stored player_token, which
     * defaults to the empty string.
     */
    private void getUserInfo(String real_name, String student_number, String birthday, String college, String major, String entrance_time, String address, String contact_way) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("player_token", PreferenceUtil.loadString(MyApplication.PLAYER_TOKEN, ""));
        params.addBodyParameter("position", ""+position);
        params.addBodyParameter("real_name", real_name);
        params.addBodyParameter("univ_id", univ_id);
        params.addBodyParameter("student_number", student_number);
        params.addBodyParameter("birthday", birthday);
        params.addBodyParameter("college", college);
        params.addBodyParameter("major", major);
        params.addBodyParameter("entrance_time", entrance_time);
        params.addBodyParameter("address", address);
        params.addBodyParameter("contact_way", contact_way);
        params.addBodyParameter("team_code", team_code);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/player/editb", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On failure the library's message string is shown as a toast.
                        ToastUtil.showToast(mContext, arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // Parses the whole body; if parsing yields null, nothing is shown.
                        UserInfoBean mBean = JSON.parseObject(arg0.result, UserInfoBean.class);
                        if(null != mBean) {
                            String msg = mBean.getMsg();
                            UserInfoBean.DataEntity mData = mBean.getData();
                            // "succ" marks success; any other msg is shown to the user as a toast.
                            if(msg.equals("succ")) {
                                // Stores the raw reply JSON under USER_INFO and the returned
                                // isEdit value under ISEDIT.
                                PreferenceUtil.saveString(MyApplication.USER_INFO, ""+arg0.result);
                                PreferenceUtil.saveString(MyApplication.ISEDIT, mData.getIsEdit());
                                ToastUtil.showToast(mContext, "修改成功", Toast.LENGTH_SHORT);
                                ActivityManagerUtil.finishAll(MainActivity.class);
                            } else {
                                ToastUtil.showToast(mContext, msg);
                            }
                        }
                    }
                });

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Each created dialog gets its own Calendar, set to today as the initial date. Its
        // listener reuses that Calendar to format the picked date.
        Calendar calendar = Calendar.getInstance();
        switch (id) {
        case DATE_DIALOG_1:
            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month,
                                      int dayOfMonth) {
                    // DatePicker's month is zero-based like Calendar's, so it is passed straight
                    // to Calendar.set without adjustment.
                    calendar.set(year, month, dayOfMonth);
                    // Both pickers write yyyy-MM-dd. Birthday is sent in this form, while
                    // admission time is cut to seven characters on commit.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String dateTime = sdf.format(calendar.getTime());
                    tv_birthday.setText(dateTime);
                }
            };

            DatePickerDialog dp = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog = dp;
            break;
        case DATE_DIALOG_2:
            DatePickerDialog.OnDateSetListener admissionDateListener = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int year,
                                      int month, int dayOfMonth) {
                    calendar.set(year, month, dayOfMonth);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String dateTime = sdf.format(calendar.getTime());
                    tv_admission_time.setText(dateTime);
                }
            };
            DatePickerDialog dp2 = new DatePickerDialog(this, admissionDateListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dialog = dp2;
            break;
        }
        // Returns null for any id other than the two date dialogs.
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored, and the super call happens only for RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case SELECT_SCHOOL:
                String school_name = data.getStringExtra("school_name");
                // Overwrites univ_id with the returned "school_id" extra, so the next commit sends
                // the newly chosen school.
                univ_id = data.getStringExtra("school_id");
                tv_school.setText(school_name);
                break;
            case PLAYER_NUM:
                String bianhao = data.getStringExtra("player_num");
                tv_bianhao.setText(bianhao);
                // Copies the returned number into team_code so the next commit sends it.
                team_code = bianhao;
                break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
