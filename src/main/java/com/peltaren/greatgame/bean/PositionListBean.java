/*
 * Response envelope with a flat list of positions, each having an int pst_id plus level and
 * position strings.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

/**
 * 球队职位排序列表 /team/positionlist。
 */
public class PositionListBean extends BaseBean {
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
         * pst_id is an int that defaults to 0 when not set, so a 0 here cannot be told apart from
         * a missing id.
         */
        private int pst_id;
        /**
         * level is a String; ordering by it as text puts "10" before "2", so parse it for numeric
         * order.
         */
        private String level;
        private String position;

        public int getPst_id() {
            return pst_id;
        }

        public void setPst_id(int pst_id) {
            this.pst_id = pst_id;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }
    }
}
