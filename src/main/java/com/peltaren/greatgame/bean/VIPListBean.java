/*
 * Holds the VIP tier response: stat, msg and a list of DataEntity rows, one per tier, each with
 * vip, token, discount and ticket.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

/**
 * VIP等级特权 /pay/viplist。
 */
public class VIPListBean extends BaseBean {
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
         * All four fields are Strings, even those that hold numbers. Any sum or comparison, such
         * as picking the row for a given vip, needs a parse first, because compared as text "10"
         * orders before "2".
         */
        private String vip;
        private String token;
        private String discount;
        private String ticket;

        public String getVip() {
            return vip;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getTicket() {
            return ticket;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }
    }
}
