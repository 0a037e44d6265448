/*
 * Holds a status integer, a message and a DataEntity whose six String fields carry a code, version
 * text, size, content, url and add time exactly as stored. Both classes are plain getter and
 * setter holders with no checks.
 */
package com.peltaren.greatgame.bean;

import java.io.Serializable;

/**
 * This class implements Serializable directly, and so does its DataEntity; a non-null data field
 * of a non-serializable type would make writing this object throw NotSerializableException.
 */
public class VersionBean implements Serializable {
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

    public static class DataEntity implements Serializable {
        private String code;
        private String versions;
        /**
         * ver_size and add_time are Strings, so callers must parse them before any arithmetic or
         * comparison.
         */
        private String ver_size;
        private String content;
        private String url;
        private String add_time;

        public void setCode(String code) {
            this.code = code;
        }

        public void setVersions(String versions) {
            this.versions = versions;
        }

        public void setVer_size(String ver_size) {
            this.ver_size = ver_size;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getCode() {
            return code;
        }

        public String getVersions() {
            return versions;
        }

        public String getVer_size() {
            return ver_size;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
