/*
 * Generic reply envelope that a reflective JSON parser fills; it has only getters. A key missing
 * from the reply leaves its field null, or 0 for return_code, so callers check the field their own
 * endpoint sends.
 */
package com.fenberen.phone.model;

/**
 * Reply of every single-object endpoint of the live app (main API, institution login, WeChat
 * OAuth). Each endpoint fills only the keys it uses; T is the payload map type.
 */
public class IndexModel<T> {
    private String status;
    /**
     * A separate field from status. A reply may fill either one, and the other stays null.
     */
    private String stauts;
    private String result;
    private String msg;
    private String info;
    private String upInfo;
    /**
     * An int, so an absent return_code reads as 0 and cannot be told apart from a real 0.
     */
    private int return_code;
    private String return_msg;
    /**
     * A string here, while ResListModel keeps its own collectflag as an Object.
     */
    private String collectflag;
    private String openid;
    private String access_token;
    private String nickname;
    private String headimgurl;
    /**
     * All payload fields share the one type T, so the chosen reply type decides how every one of
     * them is parsed.
     */
    private T bizUser;
    private T userInfo;
    private T returnData;
    private T liveActivity;
    private T physicsProgram;
    private T bizFeature;

    public String getStatus() {
        return status;
    }

    /** Status of the login endpoint ("0" = success); the key is spelt this way by the server. */
    public String getStauts() {
        return stauts;
    }

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getInfo() {
        return info;
    }

    public String getUpInfo() {
        return upInfo;
    }

    public int getReturn_code() {
        return return_code;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public String getCollectflag() {
        return collectflag;
    }

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public T getBizUser() {
        return bizUser;
    }

    public T getUserInfo() {
        return userInfo;
    }

    public T getReturnData() {
        return returnData;
    }

    public T getLiveActivity() {
        return liveActivity;
    }

    public T getPhysicsProgram() {
        return physicsProgram;
    }

    public T getBizFeature() {
        return bizFeature;
    }
}
