/*
 * Jackson target for a single vote response; undeclared JSON keys are skipped, and voteCount
 * arrives as a string.
 */
package com.fenberen.phone.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GCWPariseResult implements Serializable {
    @JsonProperty(value = "status")
    public String status;
    @JsonProperty(value = "voteCount")
    public String voteCount;
    @JsonProperty(value = "message")
    public String message;
    private static final long serialVersionUID = 849862807918333L;

    /**
     * Exact, case-sensitive match on "success"; a null status yields false.
     */
    public boolean isSuccess() {
        return "success".equals(status);
    }
}
