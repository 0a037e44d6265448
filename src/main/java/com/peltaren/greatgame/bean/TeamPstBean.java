/*
 * Wraps the team position response: stat, msg and a list of DataEntity entries, each pairing a
 * position label with its pst_id.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

/**
 * 球队职位 /team/teampst。
 */
public class TeamPstBean extends BaseBean {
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
         * Both fields are Strings that stay null if their key is missing, so lookups by pst_id
         * should use equals on the known id.
         */
        private String position;
        private String pst_id;

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getPst_id() {
            return pst_id;
        }

        public void setPst_id(String pst_id) {
            this.pst_id = pst_id;
        }
    }
}
