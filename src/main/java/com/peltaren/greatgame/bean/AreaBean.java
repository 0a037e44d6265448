/*
 * Two-level region tree: each province entry holds its id, its name and a list of child cities,
 * and each city has its own id and name. stat, msg and data form the response envelope around the
 * province list. ProvinceAdapter and CityAdapter display the name fields of the two levels.
 */
package com.peltaren.greatgame.bean;

import java.util.List;

/**
 * 省市两级地区：/suggest/open 的应答，也由 res/raw/area.json 读出。
 */
public class AreaBean extends BaseBean {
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

    /** 省份 */
    public static class DataEntity {
        /**
         * Ids are strings, so comparing them means comparing text, not numbers.
         */
        private String area_id;
        private String area_name;
        /**
         * The cities under this province; the field stays null if the source omits child, so
         * callers check it before building a CityAdapter.
         */
        private List<ChildEntity> child;

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public String getArea_name() {
            return area_name;
        }

        public void setArea_name(String area_name) {
            this.area_name = area_name;
        }

        public List<ChildEntity> getChild() {
            return child;
        }

        public void setChild(List<ChildEntity> child) {
            this.child = child;
        }

        /** 城市 */
        public static class ChildEntity {
            /**
             * A city's id is also a string, separate from the province's area_id.
             */
            private String area_id;
            private String area_name;

            public String getArea_id() {
                return area_id;
            }

            public void setArea_id(String area_id) {
                this.area_id = area_id;
            }

            public String getArea_name() {
                return area_name;
            }

            public void setArea_name(String area_name) {
                this.area_name = area_name;
            }
        }
    }
}
