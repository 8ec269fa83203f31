/*
 * Jackson maps the JSON keys name, key and value onto the public fields. Unknown keys are ignored,
 * so extra server fields do not break parsing.
 */
package com.fenberen.phone.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One option of the works filter: its label, and the request parameter (key = value) it sets.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GcwConfigItemBean implements Serializable {
    @JsonProperty("name")
    public String name;
    @JsonProperty("key")
    public String key;
    @JsonProperty("value")
    public String value;
    /**
     * A fixed version id keeps the serialized form readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;
}
