/*
 * Models the shop response as nested objects. The top level holds stat, msg and a single
 * DataEntity, which holds the user's coin balance as token and the goods as list, a list of
 * ListEntity items. Nothing here computes anything: screens call getData() first, then getList()
 * or getToken(). data itself may be null if the response lacks it.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

/**
 * 商城 /shop/info：我的金币和商品列表。
 */
public class ShopInfoBean extends BaseBean {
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
         * The balance is a String here, while each item's token is an int. Comparing the two, for
         * example to check whether an item is affordable, needs Integer.parseInt on this value
         * first.
         */
        private String token;
        private List<ListEntity> list;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public static class ListEntity {
            private String goods_id;
            /**
             * min, max, final_token and token are primitive ints, so a missing key reads as 0
             * rather than null. That 0 cannot be told apart from a zero the response actually
             * sent.
             */
            private int min;
            private int max;
            private String goods_img;
            private int final_token;
            private int token;
            private String desc;
            private String label;

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public int getMin() {
                return min;
            }

            public void setMin(int min) {
                this.min = min;
            }

            public int getMax() {
                return max;
            }

            public void setMax(int max) {
                this.max = max;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public void setGoods_img(String goods_img) {
                this.goods_img = goods_img;
            }

            public int getFinal_token() {
                return final_token;
            }

            public void setFinal_token(int final_token) {
                this.final_token = final_token;
            }

            public int getToken() {
                return token;
            }

            public void setToken(int token) {
                this.token = token;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }
        }
    }
}
