/*
 * Plain public-field record that Jackson turns into JSON by reflection. toJson returns null
 * instead of throwing when serialisation fails, so callers check for null before uploading or
 * appending it.
 */
package com.fenberen.phone.model;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

/**
 * One viewing-statistics record: what was watched (column, rule, node, programme), where, by whom
 * and how long. Its JSON is uploaded or appended to the local statistics file.
 */
public class Model_ActionRecord implements Serializable {
    public String cd, cn, gcd, gcn, pd, pn, tcd, tcn;
    public String playMode, netSituation, deviceType, type, isFinished, live, liveMark;
    public String mac, province, city, time, userId, duration, playLength;
    /**
     * The start and end times are longs, while duration and playLength are strings and are written
     * as JSON strings.
     */
    public long timeStart, timeEnd;
    private static final long serialVersionUID = 1L;

    public String toJson() {
        try {
            return new ObjectMapper().writeValueAsString(this);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
