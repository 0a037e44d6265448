/*
 * Holds a response with stat and msg at the top, then one DataEntity. That DataEntity carries a
 * running count, a flag, one SignEntity and a list of PrizeEntity rows. Data flows one way, from
 * whoever calls the setters to readers of the getters. No method computes or checks anything, so
 * relations such as which prize rows match continuous_day must be worked out by the caller. Unset
 * references stay null, counts 0 and flags false.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

public class SigninNewBean extends BaseBean {

    /**
     * stat : 0
     * msg : SUCCESS
     * data : {"history_day":"1529386353","continuous_day":0,"today_signin":false,"sign":{"token":"50","ticket":"50"},"prize":[{"day":"3","ticket":"0","token":"0","get":false},{"day":"7","ticket":"0","token":"0","get":false},{"day":"14","ticket":"0","token":"0","get":false},{"day":"30","ticket":"0","token":"0","get":false},{"day":"45","ticket":"0","token":"0","get":false},{"day":"60","ticket":"0","token":"0","get":false},{"day":"90","ticket":"0","token":"0","get":false},{"day":"180","ticket":"0","token":"0","get":false},{"day":"360","ticket":"0","token":"0","get":false}]}
     */

    private int stat;
    private String msg;
    /**
     * history_day : 1529386353
     * continuous_day : 0
     * today_signin : false
     * sign : {"token":"50","ticket":"50"}
     * prize : [{"day":"3","ticket":"0","token":"0","get":false},{"day":"7","ticket":"0","token":"0","get":false},{"day":"14","ticket":"0","token":"0","get":false},{"day":"30","ticket":"0","token":"0","get":false},{"day":"45","ticket":"0","token":"0","get":false},{"day":"60","ticket":"0","token":"0","get":false},{"day":"90","ticket":"0","token":"0","get":false},{"day":"180","ticket":"0","token":"0","get":false},{"day":"360","ticket":"0","token":"0","get":false}]
     */

    private DataEntity data;

    public void setStat(int stat) {
        this.stat = stat;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getStat() {
        return stat;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * history_day is text while continuous_day is an int, so comparing either against a
     * PrizeEntity day needs conversion.
     */
    public static class DataEntity {
        private String history_day;
        private int continuous_day;
        /**
         * Read through isToday_signin(); it is false both when sent as false and when never set.
         */
        private boolean today_signin;
        private SignEntity sign;
        /**
         * May be null when unset. Rows keep whatever order the setter was given, since nothing
         * here sorts them.
         */
        private List<PrizeEntity> prize;

        public void setHistory_day(String history_day) {
            this.history_day = history_day;
        }

        public void setContinuous_day(int continuous_day) {
            this.continuous_day = continuous_day;
        }

        public void setToday_signin(boolean today_signin) {
            this.today_signin = today_signin;
        }

        public void setSign(SignEntity sign) {
            this.sign = sign;
        }

        public void setPrize(List<PrizeEntity> prize) {
            this.prize = prize;
        }

        public String getHistory_day() {
            return history_day;
        }

        public int getContinuous_day() {
            return continuous_day;
        }

        public boolean isToday_signin() {
            return today_signin;
        }

        public SignEntity getSign() {
            return sign;
        }

        public List<PrizeEntity> getPrize() {
            return prize;
        }

        /**
         * Holds token and ticket amounts as text, e.g. "50", so adding them to a balance needs
         * Integer.parseInt first.
         */
        public static class SignEntity {
            private String token;
            private String ticket;

            public void setToken(String token) {
                this.token = token;
            }

            public void setTicket(String ticket) {
                this.ticket = ticket;
            }

            public String getToken() {
                return token;
            }

            public String getTicket() {
                return ticket;
            }
        }

        /**
         * One row of the prize list. day is text, so checking it against continuous_day means e.g.
         * Integer.parseInt("7") <= continuous_day. get is the only boolean and reads through
         * isGet().
         */
        public static class PrizeEntity {
            /**
             * day : 3
             * ticket : 0
             * token : 0
             * get : false
             */

            private String day;
            private String ticket;
            private String token;
            private boolean get;

            public void setDay(String day) {
                this.day = day;
            }

            public void setTicket(String ticket) {
                this.ticket = ticket;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public void setGet(boolean get) {
                this.get = get;
            }

            public String getDay() {
                return day;
            }

            public String getTicket() {
                return ticket;
            }

            public String getToken() {
                return token;
            }

            public boolean isGet() {
                return get;
            }
        }
    }
}
