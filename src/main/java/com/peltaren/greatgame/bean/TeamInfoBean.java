/*
 * Holds a response with stat and msg, then one DataEntity carrying team details. That DataEntity
 * also holds a nested MatchEntity, a TimeEntity, a list of PhotoBean and a list of BadgeBean.
 * DataEntity and both nested entity classes implement Serializable, so a filled DataEntity can be
 * passed as one object; the outer TeamInfoBean does not declare it here. Every method is a plain
 * getter or setter with no checks, and every field starts at the Java default except is_open,
 * which starts true. Numeric-looking values are split between int and String fields, so readers
 * must check each field's type before doing arithmetic.
 */
package com.peltaren.greatgame.bean;

import java.io.Serializable;
import java.util.List;

public class TeamInfoBean extends BaseBean {

    /**
     * stat is an int and msg is text. Neither is checked here, and data stays null when never set.
     */
    private int stat;
    private String msg;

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
     * Because it implements Serializable, everything it holds must be serializable too when
     * written with Java serialization. String, int, boolean, MatchEntity, TimeEntity and PhotoBean
     * elements are. The BadgeBean elements and the List objects passed to setPhoto and setBadge
     * must be as well. No serialVersionUID is declared, so the JVM computes one from the class
     * shape and changing fields changes it.
     */
    public static class DataEntity implements Serializable{
        private String team_id;
        private String team_name;
        private String logo;
        private String province;
        private String city;
        private String univ_id;

        /**
         * Both are ints, so an absent value reads as 0. The class keeps no order between them, so
         * a caller treating them as a range should check min_apply <= max_apply itself.
         */
        private int max_apply;
        private int min_apply;

        public void setMax_apply(int max_apply) {
            this.max_apply = max_apply;
        }

        public void setMin_apply(int min_apply) {
            this.min_apply = min_apply;
        }

        public int getMax_apply() {
            return max_apply;
        }

        public int getMin_apply() {
            return min_apply;
        }

        /**
         * Counts such as fans, member and max_member are held as text. Comparing member with
         * max_member therefore needs parsing, e.g. Integer.parseInt("9") < Integer.parseInt("10").
         * Comparing the strings directly would put "9" after "10".
         */
        private String university;
        private String fans;
        private String star_fans;
        private String member;
        private String max_member;
        private String captain_id;
        private String captain_name;
        private String manager_id;
        private String manager_name;
        private String grade;
        /**
         * level and rank are ints and default to 0 when unset, which looks the same as a sent 0.
         */
        private int level;
        private String vip;
        private String bbs;
        private int rank;
        private String capital;
        private String player_level;
        private String power;
        /**
         * An int, not a boolean, so code reading it compares it against a number.
         */
        private int apply_join;
        /**
         * team_num and created_time are text and need parsing before any numeric comparison.
         */
        private String team_num;
        private String created_time;
        /**
         * match and time are null until set, so code such as getMatch().getGuest() must check for
         * null first.
         */
        private MatchEntity match;
        /**
         * A separate int beside the match object, defaulting to 0.
         */
        private int match_status;
        private TimeEntity time;
        /**
         * photo and badge stay null until set, rather than empty lists. photo_num is a separate
         * count, not derived from photo.size(), so the two can differ.
         */
        private List<PhotoBean> photo;
        private List<BadgeBean> badge;
        private int photo_num;
        /**
         * Starts true, so data that never sets this field reads true. Every other boolean here
         * starts false.
         */
        private boolean is_open=true;

        private int win_num;//胜利场次
        private int lose_num;//失败场次
        /**
         * jin_num and shi_num are ints with accessors placed beside them; both default to 0.
         */
        private int jin_num;
        private int shi_num;

        public int getShi_num() {
            return shi_num;
        }

        public void setShi_num(int shi_num) {
            this.shi_num = shi_num;
        }

        public int getJin_num() {
            return jin_num;
        }

        public void setJin_num(int jin_num) {
            this.jin_num = jin_num;
        }

        /**
         * Declared between accessors rather than with the other counts, but it is an ordinary int
         * field defaulting to 0.
         */
        private int match_num;//赛季胜场次数

        public int getLose_num() {
            return lose_num;
        }

        public void setLose_num(int lose_num) {
            this.lose_num = lose_num;
        }

        public int getWin_num() {
            return win_num;
        }

        public void setWin_num(int win_num) {
            this.win_num = win_num;
        }

        public int getMatch_num() {
            return match_num;
        }

        public void setMatch_num(int match_num) {
            this.match_num = match_num;
        }

        /**
         * Returns the field set by setIs_open. Unlike the other accessors, it is named after the
         * field itself rather than with an is or get prefix.
         */
        public boolean is_open() {
            return is_open;
        }

        public void setIs_open(boolean is_open) {
            this.is_open = is_open;
        }

        public void setMatch_status(int match_status) {
            this.match_status = match_status;
        }

        public int getMatch_status() {
            return match_status;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }

        public void setTeam_name(String team_name) {
            this.team_name = team_name;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setUniv_id(String univ_id) {
            this.univ_id = univ_id;
        }

        public void setUniversity(String university) {
            this.university = university;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public void setStar_fans(String star_fans) {
            this.star_fans = star_fans;
        }

        public void setMember(String member) {
            this.member = member;
        }

        public void setMax_member(String max_member) {
            this.max_member = max_member;
        }

        public void setCaptain_id(String captain_id) {
            this.captain_id = captain_id;
        }

        public void setCaptain_name(String captain_name) {
            this.captain_name = captain_name;
        }

        public void setManager_id(String manager_id) {
            this.manager_id = manager_id;
        }

        public void setManager_name(String manager_name) {
            this.manager_name = manager_name;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }

        public void setBbs(String bbs) {
            this.bbs = bbs;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setCapital(String capital) {
            this.capital = capital;
        }

        public void setPlayer_level(String player_level) {
            this.player_level = player_level;
        }

        public void setPower(String power) {
            this.power = power;
        }

        public void setApply_join(int apply_join) {
            this.apply_join = apply_join;
        }

        public void setTeam_num(String team_num) {
            this.team_num = team_num;
        }

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
        }

        public void setMatch(MatchEntity match) {
            this.match = match;
        }

        public String getTeam_id() {
            return team_id;
        }

        public String getTeam_name() {
            return team_name;
        }

        public String getLogo() {
            return logo;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getUniv_id() {
            return univ_id;
        }

        public String getUniversity() {
            return university;
        }

        public String getFans() {
            return fans;
        }

        public String getStar_fans() {
            return star_fans;
        }

        public String getMember() {
            return member;
        }

        public String getMax_member() {
            return max_member;
        }

        public String getCaptain_id() {
            return captain_id;
        }

        public String getCaptain_name() {
            return captain_name;
        }

        public String getManager_id() {
            return manager_id;
        }

        public String getManager_name() {
            return manager_name;
        }

        public String getGrade() {
            return grade;
        }

        public int getLevel() {
            return level;
        }

        public String getVip() {
            return vip;
        }

        public String getBbs() {
            return bbs;
        }

        public int getRank() {
            return rank;
        }

        public String getCapital() {
            return capital;
        }

        public String getPlayer_level() {
            return player_level;
        }

        public String getPower() {
            return power;
        }

        public int getApply_join() {
            return apply_join;
        }

        public String getTeam_num() {
            return team_num;
        }

        public String getCreated_time() {
            return created_time;
        }

        public MatchEntity getMatch() {
            return match;
        }

        public void setTime(TimeEntity time) {
            this.time = time;
        }

        public TimeEntity getTime() {
            return time;
        }

        public int getPhoto_num() {
            return photo_num;
        }

        public void setPhoto_num(int photo_num) {
            this.photo_num = photo_num;
        }

        public List<PhotoBean> getPhoto() {
            return photo;
        }

        public void setPhoto(List<PhotoBean> photo) {
            this.photo = photo;
        }

        public List<BadgeBean> getBadge() {
            return badge;
        }

        public void setBadge(List<BadgeBean> badge) {
            this.badge = badge;
        }

        /**
         * One match record, Serializable like its container. All of its fields are text except
         * guest, host, baoji and level.
         */
        public static class MatchEntity implements Serializable{
            private String match_id;
            private String match_type;
            private String address;
            private String status;
            private String match_time;
            private String team_id;
            private String team_name;
            private String logo;
            private String grade;
            private String university;
            private String rank;

            private int guest;//1比赛获胜，0未获胜，未比赛
            private String guest_id;//客队id
            /**
             * An int like guest, paired with host_id the way guest pairs with guest_id.
             */
            private int host;
            private String host_id;//主队id
            /**
             * vote_num and team_num are text, so totals need parsing first.
             */
            private String vote_num;
            private String team_num;

            /**
             * baoji reads through isBaoji() and defaults to false; level defaults to 0.
             */
            private boolean baoji;
            private int level;

            public int getGuest() {
                return guest;
            }

            public void setGuest(int guest) {
                this.guest = guest;
            }

            public void setGuest_id(String guest_id) {
                this.guest_id = guest_id;
            }

            public String getGuest_id() {
                return guest_id;
            }

            public void setHost(int host) {
                this.host = host;
            }

            public int getHost() {
                return host;
            }

            public void setHost_id(String host_id) {
                this.host_id = host_id;
            }

            public String getHost_id() {
                return host_id;
            }

            public void setVote_num(String vote_num) {
                this.vote_num = vote_num;
            }

            public String getVote_num() {
                return vote_num;
            }

            public void setTeam_num(String team_num) {
                this.team_num = team_num;
            }

            public String getTeam_num() {
                return team_num;
            }

            public void setBaoji(boolean baoji) {
                this.baoji = baoji;
            }

            public boolean isBaoji() {
                return baoji;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public int getLevel() {
                return level;
            }

            public void setMatch_id(String match_id) {
                this.match_id = match_id;
            }

            public void setMatch_type(String match_type) {
                this.match_type = match_type;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setMatch_time(String match_time) {
                this.match_time = match_time;
            }

            public void setTeam_id(String team_id) {
                this.team_id = team_id;
            }

            public void setTeam_name(String team_name) {
                this.team_name = team_name;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public void setGrade(String grade) {
                this.grade = grade;
            }

            public void setUniversity(String university) {
                this.university = university;
            }

            public void setRank(String rank) {
                this.rank = rank;
            }

            public String getMatch_id() {
                return match_id;
            }

            public String getMatch_type() {
                return match_type;
            }

            public String getAddress() {
                return address;
            }

            public String getStatus() {
                return status;
            }

            public String getMatch_time() {
                return match_time;
            }

            public String getTeam_id() {
                return team_id;
            }

            public String getTeam_name() {
                return team_name;
            }

            public String getLogo() {
                return logo;
            }

            public String getGrade() {
                return grade;
            }

            public String getUniversity() {
                return university;
            }

            public String getRank() {
                return rank;
            }
        }

        /**
         * Four text fields: id, begin, pause and end. Nothing here parses them or checks that
         * begin comes before end, so callers must convert the strings before comparing them.
         */
        public static class TimeEntity implements Serializable{
            private String id;
            private String begin;
            private String pause;
            private String end;

            public void setId(String id) {
                this.id = id;
            }

            public void setBegin(String begin) {
                this.begin = begin;
            }

            public void setPause(String pause) {
                this.pause = pause;
            }

            public void setEnd(String end) {
                this.end = end;
            }

            public String getId() {
                return id;
            }

            public String getBegin() {
                return begin;
            }

            public String getPause() {
                return pause;
            }

            public String getEnd() {
                return end;
            }
        }
    }
}
