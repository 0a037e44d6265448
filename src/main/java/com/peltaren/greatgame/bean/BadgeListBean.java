/*
 * Response envelope whose data object wraps the badge list under info, so callers reach the
 * BadgeBean entries through getData().getInfo().
 */
package com.peltaren.greatgame.bean;

import java.util.List;

/**
 * 球队奖章列表 /badge/list。
 */
public class BadgeListBean extends BaseBean {
    private int stat;
    private String msg;
    private DataEntity data;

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

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        /**
         * Stays null when the response has no info key, so callers check it before iterating.
         */
        private List<BadgeBean> info;

        public List<BadgeBean> getInfo() {
            return info;
        }

        public void setInfo(List<BadgeBean> info) {
            this.info = info;
        }
    }
}
