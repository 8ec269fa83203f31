/*
 * Jackson target whose five string fields bind to upper-case JSON keys of the same names;
 * undeclared keys are skipped and absent ones leave their field null.
 */
package com.fenberen.phone.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 二级菜单
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SecondMenuItemMod implements Serializable {
    @JsonProperty("CN")
    public String CN;
    @JsonProperty("CPIC")
    public String CPIC;
    @JsonProperty("CTYPE")
    public String CTYPE;
    @JsonProperty("CD")
    public String CD;
    @JsonProperty("JS")
    public String JS;
    private static final long serialVersionUID = 4196318584239142780L;
}
