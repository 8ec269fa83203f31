/*
 * Jackson binds three string keys of the update entry and ignores the rest. versionCode stays a
 * string, so a caller comparing versions must parse it as a number first.
 */
package com.fenberen.phone.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Entry of androidupdate.json for this package: latest version code, APK address, release notes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateInfoMod implements Serializable {
    @JsonProperty("versionCode")
    public String versionCode;
    @JsonProperty("url")
    public String url;
    @JsonProperty("updateInfo")
    public String updateInfo;
    private static final long serialVersionUID = 1L;
}
