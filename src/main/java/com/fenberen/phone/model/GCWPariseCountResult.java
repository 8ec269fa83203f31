/*
 * Jackson target for a vote-count response: a status, a message and a Programvotelist list, with
 * undeclared keys skipped.
 */
package com.fenberen.phone.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GCWPariseCountResult implements Serializable {
    @JsonProperty(value = "message")
    public String message;
    @JsonProperty(value = "status")
    public String status;
    @JsonProperty(value = "programvotelist")
    public ArrayList<Programvotelist> programvotelist;
    private static final long serialVersionUID = 849862807918333L;

    /**
     * True only for an exact, case-sensitive "success"; a null status gives false.
     */
    public boolean isSuccess() {
        return "success".equals(status);
    }
}
