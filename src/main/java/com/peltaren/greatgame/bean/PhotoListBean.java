/*
 * Response envelope whose data holds a total count as a string and a list of PhotoBean entries
 * under info.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

/**
 * 球队相册 /team/photolist。
 */
public class PhotoListBean extends BaseBean {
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
         * total is a String, so comparing it numerically with the list size needs parsing first.
         */
        private String total;
        /**
         * Stays null when info is missing from the response, so callers check it before iterating.
         */
        private List<PhotoBean> info;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public List<PhotoBean> getInfo() {
            return info;
        }

        public void setInfo(List<PhotoBean> info) {
            this.info = info;
        }
    }
}
