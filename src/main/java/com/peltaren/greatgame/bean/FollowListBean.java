/*
 * Response envelope for a follower list: data holds a total count as a string plus one page of
 * entries, each with logo, nickname and week strings.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

/**
 * 球队粉丝排行 /team/followlist。
 */
public class FollowListBean extends BaseBean {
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
         * total is a String, so a caller comparing it with info.size() needs Integer.parseInt
         * first; a non-numeric value would throw NumberFormatException there.
         */
        private String total;
        /**
         * Stays null when the response has no info key, so callers check it before iterating.
         */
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
            private String logo;
            private String nickname;
            /**
             * week is text; any numeric use or ordering needs parsing, since as text "10" sorts
             * before "9".
             */
            private String week;

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getWeek() {
                return week;
            }

            public void setWeek(String week) {
                this.week = week;
            }
        }
    }
}
