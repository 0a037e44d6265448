/*
 * Holds one parsed ranking response: stat and msg at the top, then data as a list of DataEntity
 * rows, one per team. Every row is read through plain getters and setters that hold no logic of
 * their own.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

/**
 * 赛季某级别的球队排行；status 1 晋级，2 留级，3 保级。
 */
public class SaijiListBean extends BaseBean {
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

    /**
     * One ranking row. Every field is a String, rank and num included, so ordering rows by rank
     * needs a numeric parse first. Compared as text, "10" sorts before "9".
     */
    public static class DataEntity {
        private String rank;
        private String logo;
        private String team_name;
        private String num;
        /**
         * Compare status with "1".equals(status) and the like, never ==. It is text, and it stays
         * null when the key is absent.
         */
        private String status;
        private String team_id;

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getTeam_name() {
            return team_name;
        }

        public void setTeam_name(String team_name) {
            this.team_name = team_name;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTeam_id() {
            return team_id;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }
    }
}
