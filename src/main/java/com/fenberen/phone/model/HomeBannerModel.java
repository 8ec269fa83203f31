/*
 * Read-only holder that Gson fills by field name. With no setters, its values come only from the
 * parsed JSON, and any key the row lacks stays null, or 0 for the numbers.
 */
package com.fenberen.phone.model;

/**
 * One row of a publish column (findRecommend), read back from the row map with Gson, so the field
 * names are the JSON keys. This is the home-page top banner and the common part of the other
 * banner and card models.
 */
public class HomeBannerModel {
    private int resource_type;
    /**
     * Declared double, so an integer id such as 123 arrives as 123.0 and prints that way unless it
     * is converted first.
     */
    private double logic_program_id;
    private String publish_app_url;
    private String app_poster_url;

    public int getResource_type() {
        return resource_type;
    }

    public double getLogic_program_id() {
        return logic_program_id;
    }

    public String getPublish_app_url() {
        return publish_app_url;
    }

    /** Path under the media host's picture prefix. */
    public String getApp_poster_url() {
        return app_poster_url;
    }
}
