/*
 * Jackson target for a praise response; when PRAISE or ISPRAISE is missing, the count stays 0 and
 * the flag stays false, and other keys are skipped.
 */
package com.fenberen.phone.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PraiseResultMod implements Serializable {
    @JsonProperty(value = "PRAISE")
    public int PRAISE = 0;
    @JsonProperty(value = "ISPRAISE")
    public boolean ISPRAISE = false;
    private static final long serialVersionUID = 8498680296207918333L;
}
