/*
 * Response envelope whose data holds four int counters: now_token, vip, recharge_token and
 * next_token. Only the inner DataEntity is Serializable, which lets it travel as an Intent extra;
 * the outer envelope cannot.
 */
package com.peltaren.greatgame.bean;

import java.io.Serializable;

/**
 * 我的金币与VIP进度 /pay/mytoken；DataEntity 作为 Intent extra 传给 VIPActivity。
 */
public class MyTokenBean extends BaseBean {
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

    /**
     * Every field is a primitive int, so default serialization covers them all; adding a field of
     * a non-Serializable type would make putting this object in an Intent fail at runtime.
     */
    public static class DataEntity implements Serializable {
        private int now_token;
        private int vip;
        private int recharge_token;
        private int next_token;

        public int getNow_token() {
            return now_token;
        }

        public void setNow_token(int now_token) {
            this.now_token = now_token;
        }

        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public int getRecharge_token() {
            return recharge_token;
        }

        public void setRecharge_token(int recharge_token) {
            this.recharge_token = recharge_token;
        }

        public int getNext_token() {
            return next_token;
        }

        public void setNext_token(int next_token) {
            this.next_token = next_token;
        }
    }
}
