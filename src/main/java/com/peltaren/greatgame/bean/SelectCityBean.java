/*
 * Wraps the city list response: stat, msg and a list of DataEntity pairs, each an area id with its
 * display name.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

/**
 * 开通赛区的城市 /suggest/area。
 */
public class SelectCityBean extends BaseBean {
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
        private String area_id;
        /**
         * Both fields are Strings and stay null when a row lacks the key, so code that shows
         * area_name or matches area_id must allow for null.
         */
        private String area_name;

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public String getArea_name() {
            return area_name;
        }

        public void setArea_name(String area_name) {
            this.area_name = area_name;
        }
    }
}
