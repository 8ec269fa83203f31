/*
 * Describes one video or program entry bound from JSON by Jackson, with unknown keys skipped.
 * toJson and fromJson convert it to and from text, and each prints the stack trace and returns
 * null on failure. isLive and isGCW derive flags from the LIVE and PROGRAM_TYPE strings.
 */
package com.fenberen.phone.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.Locale;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoItemMod implements Serializable {

    /**
     * Kept fixed so that Java-serialized instances stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 4196318584239142780L;
    @JsonProperty("CD")
    public String CD;

    @JsonProperty("PD")
    public String PD;

    @JsonProperty("CN")
    public String CN;

    @JsonProperty("PN")
    public String PN;

    @JsonProperty("LIVE")
    public String LIVE;

    @JsonProperty("AREA")
    public String AREA;

    @JsonProperty("CTYPE")
    public String CTYPE;

    @JsonProperty("URL")
    public String URL;

    @JsonProperty("PIC")
    public String PIC;

    @JsonProperty("DESC")
    public String DESC;

    /**
     * Numeric, unlike most fields; an absent key leaves it at 0.
     */
    @JsonProperty("BREAK_POINT")
    public long BREAK_POINT;

    @JsonProperty("ORIPIC")
    public String ORIPIC;

    @JsonProperty("RECPIC")
    public String RECPIC;

    @JsonProperty("STATUS")
    public String STATUS;

    @JsonProperty("TN")
    public String TN;

    @JsonProperty("TCN")
    public String TCN;

    @JsonProperty("TCD")
    public String TCD;

    @JsonProperty("UU")
    public String UU;

    @JsonProperty("OT")
    public String OT;

    @JsonProperty("JUMP_LINK")
    public String JUMP_LINK;

    @JsonProperty("JUMP_TYPE")
    public String JUMP_TYPE;

    @JsonProperty("JUMP_PARENT_NAME")
    public String JUMP_PARENT_NAME;

    @JsonProperty("JUMP_PARENT_LINK")
    public String JUMP_PARENT_LINK;

    @JsonProperty("PROGRAM_TYPE")
    public String PROGRAM_TYPE;

    @JsonProperty("SHAREURL")
    public String SHAREURL;

    @JsonProperty("SUM")
    public String SUM;

    @JsonProperty("GCD")
    public String GCD;

    @JsonProperty("GCN")
    public String GCN;

    @JsonProperty("LIVEMARK")
    public String LIVEMARK;

    @JsonProperty("TOTALTIME")
    public long TOTALTIME;

    /**
     * Besides the annotated fields, Jackson's default detection also writes the public ADDTIME and
     * isCHecked fields and the boolean is-getters, so the output also carries keys such as live
     * and gcw.
     */
    @JsonIgnoreProperties
    public String toJson(){
        ObjectMapper mapper = new ObjectMapper();
        try {
            return  mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @JsonIgnoreProperties
    public static VideoItemMod fromJson(String json){
        ObjectMapper mapper = new ObjectMapper();
        try {

            //从字符串中读取,反序列化的上层是JsonNode
            JsonNode node = mapper.readTree(json);
            //将反序列化得到的上层转化成POJO
            VideoItemMod jsonPOJO = mapper.treeToValue(node, VideoItemMod.class);

            return  jsonPOJO;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  null;
    }

    @JsonIgnoreProperties
    public boolean isLive(){
        // Only the exact lowercase text true counts; null, TRUE or any other text gives false.
        return  "true".equals(LIVE);
    }

    public    long ADDTIME;
    @JsonIgnoreProperties
    public   boolean isCHecked=false;

    @JsonIgnoreProperties
    public boolean isGCW() {
        // Appending an empty string turns a null PROGRAM_TYPE into the text null, so nothing
        // throws and null never matches. English-locale lowercasing keeps the result independent
        // of the device language: GCW becomes gcw and returns true, as does 1.
        String str = PROGRAM_TYPE + "";
        str = str.toLowerCase(Locale.ENGLISH);
        return "1".equals(str) || "gcw".equals(str);
    }
}
