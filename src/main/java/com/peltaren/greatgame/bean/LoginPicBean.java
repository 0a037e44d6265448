/*
 * Response envelope whose data is a list of entries, each carrying only a picture string, used as
 * the login-page slides.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

/**
 * 登录页轮播图 /player/loginpic。
 */
public class LoginPicBean extends BaseBean {
    private int stat;
    private String msg;
    private List<DataEntity> data;

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * The only field; an entry whose JSON lacks it yields null here.
         */
        private String picture;

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }
}
