/*
 * Response envelope holding a flat list of entries, each pairing team_code with real_name, logo,
 * captain and player_id, all kept as strings. The nested Title type carries only an id and is
 * separate from the response data; it can be mixed with DataEntity rows in one list.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

/**
 * 球队已占用的上场号码 /team/codelist；Title 是列表中空号的占位行。
 */
public class CodeListBean extends BaseBean {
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
         * Kept as a string, so numeric ordering needs parsing; as text, "10" sorts before "9".
         */
        private String team_code;
        private String real_name;
        private String logo;
        /**
         * captain is a String, so callers compare its text rather than testing a boolean.
         */
        private String captain;
        private String player_id;

        public String getTeam_code() {
            return team_code;
        }

        public void setTeam_code(String team_code) {
            this.team_code = team_code;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getCaptain() {
            return captain;
        }

        public void setCaptain(String captain) {
            this.captain = captain;
        }

        public String getPlayer_id() {
            return player_id;
        }

        public void setPlayer_id(String player_id) {
            this.player_id = player_id;
        }
    }

    /** 空号 */
    public static class Title {
        /**
         * The only field; nothing links Title to DataEntity, so a list mixing both types must
         * check each element's class before casting.
         */
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
