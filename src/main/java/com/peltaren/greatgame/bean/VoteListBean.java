/*
 * Models the revival vote response as a tree: stat and msg at the top, then one DataEntity holding
 * lun, the current round, and team, the list of TeamEntity entries taking part. Screens read
 * getData().getLun() for the round and its deadline and iterate getData().getTeam() for the teams.
 * Either part can be null if the response omits it.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

/**
 * 联赛复活投票 /league/votelist：本轮信息和参投球队。
 */
public class VoteListBean extends BaseBean {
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
        private LunEntity lun;
        private List<TeamEntity> team;

        public LunEntity getLun() {
            return lun;
        }

        public void setLun(LunEntity lun) {
            this.lun = lun;
        }

        public List<TeamEntity> getTeam() {
            return team;
        }

        public void setTeam(List<TeamEntity> team) {
            this.team = team;
        }

        /** 本轮：end_time 为秒，num 为复活名额 */
        public static class LunEntity {
            private String round;
            /**
             * end_time is text, so turning it into milliseconds needs a long.
             * Long.parseLong("1500000000") * 1000 gives 1500000000000, while the same product in
             * int overflows, since int tops out near 2.1 billion.
             */
            private String end_time;
            /**
             * A primitive int, so a missing key reads as 0 places.
             */
            private int num;

            public String getRound() {
                return round;
            }

            public void setRound(String round) {
                this.round = round;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }
        }

        public static class TeamEntity {
            private String team_name;
            private String score;
            private String university;
            /**
             * vote is an int and can be compared or incremented directly, unlike score, which is
             * text. A missing vote reads as 0, and a missing score reads as null.
             */
            private int vote;
            private String logo;
            private String team_id;

            public String getTeam_name() {
                return team_name;
            }

            public void setTeam_name(String team_name) {
                this.team_name = team_name;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getUniversity() {
                return university;
            }

            public void setUniversity(String university) {
                this.university = university;
            }

            public int getVote() {
                return vote;
            }

            public void setVote(int vote) {
                this.vote = vote;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getTeam_id() {
                return team_id;
            }

            public void setTeam_id(String team_id) {
                this.team_id = team_id;
            }
        }
    }
}
