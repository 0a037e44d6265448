/*
 * Carries a team list: stat and msg, then one DataEntity holding total and info, the list of
 * InfoEntity teams. Apart from isJoinSucc, every field is filled from the response and only read
 * back through getters.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

/**
 * 球队列表 /team/list；isJoinSucc 只在本地标记已申请加入的置顶球队。
 */
public class TeamListBean extends BaseBean {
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
         * total is text, not a number. Code that compares it with the number of loaded entries
         * must parse it first, for example Integer.parseInt("25") against an info.size() of 20.
         */
        private String total;
        private List<InfoEntity> info;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public List<InfoEntity> getInfo() {
            return info;
        }

        public void setInfo(List<InfoEntity> info) {
            this.info = info;
        }

        public static class InfoEntity {
            private String team_id;
            private String team_name;
            private String logo;
            private String university;
            private String fans;
            /**
             * A primitive boolean, so every entry starts as false after parsing. Only entries
             * later passed to setIsJoinSucc(true) carry the mark, and objects built from a fresh
             * response start as false again.
             */
            private boolean isJoinSucc;

            public String getTeam_id() {
                return team_id;
            }

            public void setTeam_id(String team_id) {
                this.team_id = team_id;
            }

            public String getTeam_name() {
                return team_name;
            }

            public void setTeam_name(String team_name) {
                this.team_name = team_name;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getUniversity() {
                return university;
            }

            public void setUniversity(String university) {
                this.university = university;
            }

            public String getFans() {
                return fans;
            }

            public void setFans(String fans) {
                this.fans = fans;
            }

            public boolean isJoinSucc() {
                return isJoinSucc;
            }

            public void setIsJoinSucc(boolean isJoinSucc) {
                this.isJoinSucc = isJoinSucc;
            }
        }
    }
}
