/*
 * Response envelope with a list of slides, each pairing a banner image string with the news_id it
 * belongs to.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

/**
 * 资讯轮播 /news/hot。
 */
public class NewsHotBean extends BaseBean {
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
         * Both fields are strings, and either stays null if its key is missing from the entry.
         */
        private String news_id;
        private String banner;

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
