/*
 * Holds a response whose data is a list of DataEntity entries, with stat and msg beside that list.
 * Every class here is a plain holder with a setter and getter per field and no checks. An unset
 * list is null, not empty, so callers iterating getData() need a null check.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

public class RechargeBean extends BaseBean {

    /**
     * stat : 0
     * msg : 成功返回数据
     */

    private int stat;
    private String msg;
    /**
     * rec_id : 001
     * rec_name : 新人一
     * rmb : 6.00
     * token : 60
     * plus : 60
     * sale : 100
     */

    private List<DataEntity> data;

    public void setStat(int stat) {
        this.stat = stat;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public int getStat() {
        return stat;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String rec_id;
        private String rec_name;
        /**
         * Kept as text so the amount stays exactly as sent: "6.00" stays "6.00" instead of
         * becoming a double that prints as 6.0.
         */
        private String rmb;
        /**
         * token and plus are ints, so an unset value reads as 0; sale and image remain text.
         */
        private int token;
        private int plus;
        private String sale;
        private String image;

        public void setRec_id(String rec_id) {
            this.rec_id = rec_id;
        }

        public void setRec_name(String rec_name) {
            this.rec_name = rec_name;
        }

        public void setRmb(String rmb) {
            this.rmb = rmb;
        }

        public void setToken(int token) {
            this.token = token;
        }

        public void setPlus(int plus) {
            this.plus = plus;
        }

        public void setSale(String sale) {
            this.sale = sale;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getRec_id() {
            return rec_id;
        }

        public String getRec_name() {
            return rec_name;
        }

        public String getRmb() {
            return rmb;
        }

        public int getToken() {
            return token;
        }

        public int getPlus() {
            return plus;
        }

        public String getSale() {
            return sale;
        }

        public String getImage() {
            return image;
        }
    }
}
