/*
 * Response envelope for the news list: data holds total as a string plus a page of entries, each
 * with url, news_id and banner strings. InfoEntity adds url to the fields in
 * NewsHotBean.DataEntity, so the two are separate types even though news_id and banner overlap.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

/**
 * 公告、资讯列表 /news/list。
 */
public class NoticeListBean extends BaseBean {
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
         * total is text; parse it with Integer.parseInt before comparing it with info.size(), and
         * note that a non-numeric value throws there.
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
            /**
             * Each entry's url is a plain string; it stays null when the key is absent.
             */
            private String url;
            private String news_id;
            private String banner;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getNews_id() {
                return news_id;
            }

            public void setNews_id(String news_id) {
                this.news_id = news_id;
            }

            public String getBanner() {
                return banner;
            }

            public void setBanner(String banner) {
                this.banner = banner;
            }
        }
    }
}
