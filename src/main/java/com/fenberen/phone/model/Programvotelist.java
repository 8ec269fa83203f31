/*
 * One vote entry per program, bound from isvote, votecount and programid; all three stay strings,
 * so the vote flag and count need parsing before use.
 */
package com.fenberen.phone.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Programvotelist implements Serializable {
    @JsonProperty(value = "isvote")
    public String isvote;
    @JsonProperty(value = "votecount")
    public String votecount;
    @JsonProperty(value = "programid")
    public String programid;
    private static final long serialVersionUID = 849862807918333L;
}
