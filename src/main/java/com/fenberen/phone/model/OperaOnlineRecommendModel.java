/*
 * Uses boxed Double counts, so an absent count stays null instead of 0 and must be checked before
 * unboxing. poster_url is a second poster besides the inherited app_poster_url.
 */
package com.fenberen.phone.model;

import java.util.List;

/** Recommended programme card of the opera screens; the counts may be absent (null). */
public class OperaOnlineRecommendModel extends SplendidSubjectBannerModel {
    private String poster_url;
    private Double view_num;
    private Double collect_num;
    private List<List<Object>> lableList;

    public String getPoster_url() {
        return poster_url;
    }

    public Double getView_num() {
        return view_num;
    }

    public Double getCollect_num() {
        return collect_num;
    }

    public List<List<Object>> getLableList() {
        return lableList;
    }
}
