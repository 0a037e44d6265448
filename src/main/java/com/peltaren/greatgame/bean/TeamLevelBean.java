/*
 * Holds a response whose data is one DataEntity of four text values, with stat and msg beside it.
 * Every method is a plain setter or getter, and nothing converts or checks the values.
 */
package com.peltaren.greatgame.bean;

public class TeamLevelBean extends BaseBean {

    /**
     * stat : 0
     * msg : 成功
     * data : {"level":"圣枪兵Lv'205","fans":"490","match_number":"543","winning_percentage":"60.4%"}
     */

    private int stat;
    private String msg;
    /**
     * level : 圣枪兵Lv'205
     * fans : 490
     * match_number : 543
     * winning_percentage : 60.4%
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
     * All four values stay text: level mixes words and digits, and winning_percentage keeps its %
     * sign. Turning "60.4%" into a number means dropping the last character and then calling
     * Double.parseDouble("60.4").
     */
    public static class DataEntity {
        private String level;
        private String fans;
        private String match_number;
        private String winning_percentage;

        public void setLevel(String level) {
            this.level = level;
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

        public String getLevel() {
            return level;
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
    }
}
