/*
 * Holds the sign-in response: stat, msg and one DataEntity that bundles the streak reward list
 * lianxu with the today flag and the total day count. Callers read getData() first and then its
 * three getters.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

/**
 * 连续签到奖励；total 为已签到天数，today 为今天是否已签到。
 */
public class SigninBean extends BaseBean {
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
        private List<LianxuEntity> lianxu;
        /**
         * These are primitive fields, so an absent today reads as false and an absent total reads
         * as 0.
         */
        private boolean today;
        private int total;

        public List<LianxuEntity> getLianxu() {
            return lianxu;
        }

        public void setLianxu(List<LianxuEntity> lianxu) {
            this.lianxu = lianxu;
        }

        public boolean isToday() {
            return today;
        }

        public void setToday(boolean today) {
            this.today = today;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * One reward step. day, token and ticket all arrive as text, so any arithmetic on them
         * needs a parse first, and an absent key gives null.
         */
        public static class LianxuEntity {
            private String day;
            private String token;
            private String ticket;

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public String getTicket() {
                return ticket;
            }

            public void setTicket(String ticket) {
                this.ticket = ticket;
            }
        }
    }
}
