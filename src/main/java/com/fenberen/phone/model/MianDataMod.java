/*
 * Jackson target for the page payload: grid items under "grid" and titled list blocks under
 * "group", each block read as MainListDataMod.
 */
package com.fenberen.phone.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页数据解析
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MianDataMod implements Serializable {
    @JsonProperty(value = "grid")
    public ArrayList<VideoItemMod> gridList;
    @JsonProperty(value = "group")
    public ArrayList<MainListDataMod> listDataMods;
    private static final long serialVersionUID = 8023860606344808124L;
}
