/*
 * Wraps the university list response: stat, msg and a list of DataEntity entries that pair a
 * university name with its univ_id.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

/**
 * 城市的大学 /university/list。
 */
public class UniversityBean extends BaseBean {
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
         * Both fields are text and are null when their key is absent. univ_id is a String, so
         * matching it against a stored id uses equals, not ==.
         */
        private String university;
        private String univ_id;

        public String getUniversity() {
            return university;
        }

        public void setUniversity(String university) {
            this.university = university;
        }

        public String getUniv_id() {
            return univ_id;
        }

        public void setUniv_id(String univ_id) {
            this.univ_id = univ_id;
        }
    }
}
