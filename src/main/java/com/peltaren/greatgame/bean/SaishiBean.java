/*
 * Carries the league list response: stat and msg, plus data, a list of DataEntity entries that
 * each hold a league id and two image fields.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

/**
 * 赛事列表 /league/saishi；league_id 为 "1" 的是G赛。
 */
public class SaishiBean extends BaseBean {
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
         * The id is kept as text, so the G-league check is written "1".equals(league_id). An
         * absent key leaves the field null, and that form of the check still works on null.
         */
        private String league_id;
        private String league_logo;
        private String league_cover;

        public String getLeague_id() {
            return league_id;
        }

        public void setLeague_id(String league_id) {
            this.league_id = league_id;
        }

        public String getLeague_logo() {
            return league_logo;
        }

        public void setLeague_logo(String league_logo) {
            this.league_logo = league_logo;
        }

        public String getLeague_cover() {
            return league_cover;
        }

        public void setLeague_cover(String league_cover) {
            this.league_cover = league_cover;
        }
    }
}
