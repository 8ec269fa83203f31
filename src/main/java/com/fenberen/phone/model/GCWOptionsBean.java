/*
 * Mutable holder for an options response: a title, status and message, a list of subtitle strings,
 * and a list of DataListEntity rows whose fields are all strings. Every field is written and read
 * only through its setter and getter, with no validation, default or conversion, so each stays
 * null until set. The list setters keep the very list passed in, and the getters hand back that
 * same list, so edits made through either end are visible to the other.
 */
package com.fenberen.phone.model;

import java.util.List;

/**
 * Has no Jackson annotations and does not implement Serializable, unlike the response beans beside
 * it.
 */
public class GCWOptionsBean {

    private List<String> subtitle;

    private String message;
    private String title;
    private String status;
    private List<DataListEntity> dataList;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDataList(List<DataListEntity> dataList) {
        this.dataList = dataList;
    }

    public void setSubtitle(List<String> subtitle) {
        this.subtitle = subtitle;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public List<DataListEntity> getDataList() {
        return dataList;
    }

    public List<String> getSubtitle() {
        return subtitle;
    }

    /**
     * Static, so rows can be built without an enclosing GCWOptionsBean instance; each row is a
     * flat set of string fields with plain accessors.
     */
    public static class DataListEntity {

        /**
         * Counts and ids such as teamsTotal, programId and categoryid are held as strings, so any
         * numeric use needs parsing by the caller.
         */
        private String teamsTotal;
        private String teamsname;
        /**
         * A single string, not a collection, held beside the row's team count and name.
         */
        private String teamsList;
        private String programname;
        private String programId;
        private String programurl;
        private String programimg;
        private String categoryname;
        private String categoryid;
        private String topcategoryname;
        private String province;

        public void setTeamsTotal(String teamsTotal) {
            this.teamsTotal = teamsTotal;
        }

        public void setTeamsname(String teamsname) {
            this.teamsname = teamsname;
        }

        public void setTeamsList(String teamsList) {
            this.teamsList = teamsList;
        }

        public void setProgramname(String programname) {
            this.programname = programname;
        }

        public void setProgramId(String programId) {
            this.programId = programId;
        }

        public void setProgramurl(String programurl) {
            this.programurl = programurl;
        }

        public void setProgramimg(String programimg) {
            this.programimg = programimg;
        }

        public void setCategoryname(String categoryname) {
            this.categoryname = categoryname;
        }

        public void setCategoryid(String categoryid) {
            this.categoryid = categoryid;
        }

        public void setTopcategoryname(String topcategoryname) {
            this.topcategoryname = topcategoryname;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getTeamsTotal() {
            return teamsTotal;
        }

        public String getTeamsname() {
            return teamsname;
        }

        public String getTeamsList() {
            return teamsList;
        }

        public String getProgramname() {
            return programname;
        }

        public String getProgramId() {
            return programId;
        }

        public String getProgramurl() {
            return programurl;
        }

        public String getProgramimg() {
            return programimg;
        }

        public String getCategoryname() {
            return categoryname;
        }

        public String getCategoryid() {
            return categoryid;
        }

        public String getTopcategoryname() {
            return topcategoryname;
        }

        public String getProvince() {
            return province;
        }
    }
}
