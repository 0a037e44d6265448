/*
 * Holds a response whose data is a list of DataEntity rows of six text values each, with stat and
 * msg beside it. Every method is a plain setter or getter. The list is null until set, and its
 * order is whatever was passed to setData.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

public class TeamLevelruleBean extends BaseBean {

    /**
     * stat : 0
     * msg : 成功
     * data : [{"level":"1","num":"1","fans":"0","match_number":"","winning_percentage":"","ticketbox_get":"0"},{"level":"1","num":"2","fans":"50","match_number":"","winning_percentage":"","ticketbox_get":"1"}]
     */

    private int stat;
    private String msg;
    /**
     * level : 1
     * num : 1
     * fans : 0
     * match_number :
     * winning_percentage :
     * ticketbox_get : 0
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

    /**
     * Every field is a String, and the sample shows match_number and winning_percentage sent as
     * empty text. Parsing them as numbers therefore needs a guard, since Integer.parseInt("")
     * throws NumberFormatException. ticketbox_get is text too, e.g. "0" or "1", so it must be
     * compared as a string or parsed, not read as a boolean.
     */
    public static class DataEntity {
        private String level;
        private String num;
        private String fans;
        private String match_number;
        private String winning_percentage;
        private String ticketbox_get;

        public void setLevel(String level) {
            this.level = level;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public void setMatch_number(String match_number) {
            this.match_number = match_number;
        }

        public void setWinning_percentage(String winning_percentage) {
            this.winning_percentage = winning_percentage;
        }

        public void setTicketbox_get(String ticketbox_get) {
            this.ticketbox_get = ticketbox_get;
        }

        public String getLevel() {
            return level;
        }

        public String getNum() {
            return num;
        }

        public String getFans() {
            return fans;
        }

        public String getMatch_number() {
            return match_number;
        }

        public String getWinning_percentage() {
            return winning_percentage;
        }

        public String getTicketbox_get() {
            return ticketbox_get;
        }
    }
}
