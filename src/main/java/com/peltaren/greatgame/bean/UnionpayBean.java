/*
 * Builds a bean from JSON response text through parse, the only method here with logic. It reads
 * stat, msg and an optional data object with three text values. Parsing goes through org.json's
 * opt getters, so missing keys give 0 or empty text instead of exceptions. Any failure is caught,
 * and a bean is still returned.
 */
package com.peltaren.greatgame.bean;

import com.peltaren.greatgame.utils.Util;

import org.json.JSONObject;

public class UnionpayBean extends BaseBean {

    /**
     * stat : 0
     * msg : SUCCESS
     * data : {"rmb":"6.00","token":"60","trade_no":"2017050521234309866"}
     */

    private int stat;
    private String msg = "";
    /**
     * rmb : 6.00
     * token : 60
     * trade_no : 2017050521234309866
     */

    private DataEntity data;

    /**
     * Never throws. If the text cannot be parsed, the catch leaves stat 0, msg as its initial ""
     * and data null. A stat of 0 alone therefore does not show a successful response; check data
     * too.
     */
    public static UnionpayBean parse(String response) {
        UnionpayBean bean = new UnionpayBean();
        try {
            JSONObject jsonObject = new JSONObject(Util.removeBOM(response));
            bean.setStat(jsonObject.optInt("stat"));
            bean.setMsg(jsonObject.optString("msg"));

            // optJSONObject returns null when data is missing or not an object. In that case data
            // stays null rather than becoming an empty DataEntity.
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                DataEntity dataEntity = new DataEntity();
                // optString turns numbers into text, so a token sent as 60 or "60" both become
                // "60".
                dataEntity.setRmb(dataObject.optString("rmb"));
                dataEntity.setToken(dataObject.optString("token"));
                dataEntity.setTrade_no(dataObject.optString("trade_no"));
                bean.setData(dataEntity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bean;
    }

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

    public static class DataEntity {
        /**
         * Fields start as "" so a DataEntity built without setters still returns non-null text.
         */
        private String rmb = "";
        private String token = "";
        private String trade_no = "";

        public void setRmb(String rmb) {
            this.rmb = rmb;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        public String getRmb() {
            return rmb;
        }

        public String getToken() {
            return token;
        }

        public String getTrade_no() {
            return trade_no;
        }
    }

}
