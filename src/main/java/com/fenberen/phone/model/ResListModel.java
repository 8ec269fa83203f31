/*
 * Generic list reply filled by a reflective JSON parser: rows or list carries the items, and the
 * int counters read 0 when the reply omits them. Several detail fields are typed Object or a raw
 * List, so whatever JSON shape arrives is kept and callers must check it before use.
 */
package com.fenberen.phone.model;

import java.util.HashMap;
import java.util.List;

/**
 * Reply of the list endpoints of the live app: the rows (under "rows" or "list", T is the row list
 * type) and the paging counters. The opera-anime detail endpoint answers with a flat object, read
 * through the detail fields below.
 */
public class ResListModel<T> {
    /**
     * An endpoint fills one of rows or list and the other stays null, so callers read the key
     * their own endpoint uses.
     */
    private T rows;
    private T list;
    /**
     * Any paging counter the reply lacks reads as 0. A missing totalPage, for example, looks like
     * zero pages, so callers rely only on the counter their endpoint sends.
     */
    private int page;
    private int pageCount;
    private int total;
    private int totalPage;
    private int count;
    private String status;
    private String info;

    /**
     * Kept as Object, so the caller must check the runtime type before reading it; the same holds
     * for create_time and resource_des.
     */
    private Object collectflag;
    private String program_name;
    private Object create_time;
    /**
     * The counts are strings here, unlike the numeric counts of the card models.
     */
    private String collect_num;
    private String view_num;
    private Object resource_des;
    /**
     * A raw List: its elements are unchecked and need a cast when read.
     */
    private List featureList;
    /**
     * Each image is a map from JSON key to value.
     */
    private List<HashMap<String, Object>> imageList;
    private String resource_url;
    private String post_url;

    public T getRows() {
        return rows;
    }

    public T getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCount() {
        return count;
    }

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public Object getCollectflag() {
        return collectflag;
    }

    public String getProgram_name() {
        return program_name;
    }

    public Object getCreate_time() {
        return create_time;
    }

    public String getCollect_num() {
        return collect_num;
    }

    public String getView_num() {
        return view_num;
    }

    public Object getResource_des() {
        return resource_des;
    }

    public List getFeatureList() {
        return featureList;
    }

    public List<HashMap<String, Object>> getImageList() {
        return imageList;
    }

    public String getResource_url() {
        return resource_url;
    }

    public String getPost_url() {
        return post_url;
    }
}
