/*
 * Jackson target for a configuration response holding three GcwConfigItemBean lists under the keys
 * citys, stageType and group; undeclared keys are skipped.
 */
package com.fenberen.phone.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GcwConfigBean implements Serializable {
    @JsonProperty("citys")
    public ArrayList<GcwConfigItemBean> citys;
    @JsonProperty("stageType")
    public ArrayList<GcwConfigItemBean> stageType;
    /**
     * The JSON key is "group" but the field is groups.
     */
    @JsonProperty("group")
    public ArrayList<GcwConfigItemBean> groups;

    private static final long serialVersionUID = 5948425935285271967L;
}
