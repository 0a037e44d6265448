/*
 * Response envelope carrying a list of league records. status, rank and revive_num are ints and
 * can be compared directly. The vote counts, times, league name, league id and round are strings
 * and need parsing before arithmetic or ordering.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

/**
 * 球队所在赛事的复活投票 /league/saishihome；status 0 投票中，1 复活成功，2 复活失败。
 */
public class MatchHomeBean extends BaseBean {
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
         * An int defaults to 0 when never set, and the class comment gives 0 as voting in
         * progress, so a record missing status reads as an open vote.
         */
        private int status;
        private int rank;
        private int revive_num;
        /**
         * total and vote_num are strings; compared as text, "120" sorts before "95", so parse them
         * before comparing.
         */
        private String total;
        private String vote_num;
        /**
         * start_time and end_time are plain strings with no format fixed here; parse them before
         * comparing or doing date arithmetic.
         */
        private String start_time;
        private String end_time;
        private String league_name;
        private String league_id;
        private String round;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getRevive_num() {
            return revive_num;
        }

        public void setRevive_num(int revive_num) {
            this.revive_num = revive_num;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getVote_num() {
            return vote_num;
        }

        public void setVote_num(String vote_num) {
            this.vote_num = vote_num;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getLeague_name() {
            return league_name;
        }

        public void setLeague_name(String league_name) {
            this.league_name = league_name;
        }

        public String getLeague_id() {
            return league_id;
        }

        public void setLeague_id(String league_id) {
            this.league_id = league_id;
        }

        public String getRound() {
            return round;
        }

        public void setRound(String round) {
            this.round = round;
        }
    }
}
