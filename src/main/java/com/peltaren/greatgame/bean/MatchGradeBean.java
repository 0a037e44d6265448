/*
 * Holds only nested types and has no fields of its own. InfoEntity pairs a team_id with a logo,
 * DataEntity carries a title and the list named four, and DataEntityTHREE, DataEntityTWO and
 * DataEntityONE each wrap one InfoEntity list under three, two and one. Every holder is a separate
 * class with plain accessors, and nothing here links the holders to one another.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

public class MatchGradeBean extends BaseBean {

    public static class InfoEntity {
        private String team_id;
        private String logo;

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getTeam_id() {
            return this.team_id;
        }

        public String getLogo() {
            return this.logo;
        }
    }

    /**
     * Only this holder carries the title; the lists named three, two and one live in their own
     * classes rather than beside four.
     */
    public static class DataEntity {
        private String title;
        private List<InfoEntity> four;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return this.title;
        }

        public void setFour(List<InfoEntity> four) {
            this.four = four;
        }

        public List<InfoEntity> getFour() {
            return this.four;
        }
    }

    public static class DataEntityTHREE {
        private List<InfoEntity> three;

        public void setThree(List<InfoEntity> three) {
            this.three = three;
        }

        public List<InfoEntity> getThree() {
            return this.three;
        }
    }

    public static class DataEntityTWO {
        private List<InfoEntity> two;

        public void setTwo(List<InfoEntity> two) {
            this.two = two;
        }

        public List<InfoEntity> getTwo() {
            return this.two;
        }
    }

    public static class DataEntityONE {
        private List<InfoEntity> one;

        public void setOne(List<InfoEntity> one) {
            this.one = one;
        }

        public List<InfoEntity> getOne() {
            return this.one;
        }
    }
}
