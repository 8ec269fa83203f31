/*
 * Adds two int counts, which read 0 when absent, and a nested label list. Each inner list holds
 * one label's values as untyped objects.
 */
package com.fenberen.phone.model;

import java.util.List;

/** Opera-cartoon card of the home page: adds counts and labels ([[label, ...], ...]). */
public class OperaCartoonItemModel extends SplendidSubjectBannerModel {
    private int view_num;
    private int collect_num;
    private List<List<Object>> lableList;

    public int getView_num() {
        return view_num;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public List<List<Object>> getLableList() {
        return lableList;
    }
}
