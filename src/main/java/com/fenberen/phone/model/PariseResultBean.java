/*
 * Jackson target for a vote response whose count is an int, left at 0 when the key is absent;
 * undeclared keys are skipped.
 */
package com.fenberen.phone.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PariseResultBean implements Serializable {
    @JsonProperty(value = "status")
    public String status;
    @JsonProperty(value = "message")
    public String message;
    @JsonProperty(value = "voteCount")
    public int voteCount = 0;
    @JsonProperty(value = "errorCode")
    public String errorCode;

    private static final long serialVersionUID = 8498680296207918333L;

    /**
     * Needs both status "success" and an errorCode that is null or empty; status "success" with
     * errorCode "E1" gives false.
     */
    public boolean isSuccess() {
        return "success".equals(status) && TextUtils.isEmpty(errorCode);
    }
}
