/*
 * Holds a device's name and its HTTP, FTP and remote ports as strings, bound from JSON by Jackson.
 * fromJson reads the text into a tree and then binds that tree to a new instance, skipping keys
 * that have no matching field.
 */
package com.fenberen.phone.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceBean {

    @JsonProperty("NAME")
    public String NAME;
    @JsonProperty("HTTP_PORT")
    public String HTTP_PORT;
    @JsonProperty("FTP_PORT")
    public String FTP_PORT;
    @JsonProperty("REMOTE_PORT")
    public String REMOTE_PORT;

    @JsonIgnoreProperties
    public static DeviceBean fromJson(String json) {
        ObjectMapper mapper = new ObjectMapper();
        try {

            //从字符串中读取,反序列化的上层是JsonNode
            JsonNode node = mapper.readTree(json);
            //将反序列化得到的上层转化成POJO
            DeviceBean jsonPOJO = mapper.treeToValue(node, DeviceBean.class);

            return  jsonPOJO;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a parse or bind failure has been printed, so callers must handle a
        // null result.
        return null;
    }
    @JsonIgnoreProperties
    public    String IP;
}
