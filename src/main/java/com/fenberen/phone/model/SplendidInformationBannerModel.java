/*
 * Adds a card poster of its own, and an int view count that reads 0 when absent, to the inherited
 * programme name and create_time.
 */
package com.fenberen.phone.model;

/** Home "精彩资讯" banner and hot-recommend card: adds the card poster and the view count. */
public class SplendidInformationBannerModel extends HusbandmanArenaModel {
    private String poster_url;
    private int view_num;

    public String getPoster_url() {
        return poster_url;
    }

    public int getView_num() {
        return view_num;
    }
}
