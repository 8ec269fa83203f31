/*
 * Read-only profile holder filled from JSON by field name. The one class reads both the login
 * reply and the stored user-centre profile, so a key that one source lacks stays null, or 0 for
 * id. Its fields are private and have no setters, so a changed profile is always parsed again from
 * new JSON.
 */
package com.fenberen.phone.model;

/**
 * The logged-in user (pref USER_INFO, the login reply's bizUser) and the user-centre profile
 * (pref USER_CENTER_INFO, written by UserInfoModel.toJson()). Field names are the JSON keys.
 */
public class UserEntity {
    /**
     * An int, so a missing id reads as 0 and cannot be told apart from a real 0.
     */
    private int id;
    private String username;
    private String nick_name;
    private String real_name;
    private String user_email;
    private String user_birth;
    private String user_sex_dic;
    private String user_icon;
    private String user_type_dic;
    private String card_status_dic;
    private String id_card;
    private String cardImg1;
    private String cardImg2;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getUser_email() {
        return user_email;
    }

    public String getUser_birth() {
        return user_birth;
    }

    public String getUser_sex_dic() {
        return user_sex_dic;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public String getUser_type_dic() {
        return user_type_dic;
    }

    public String getCard_status_dic() {
        return card_status_dic;
    }

    public String getId_card() {
        return id_card;
    }

    public String getCardImg1() {
        return cardImg1;
    }

    public String getCardImg2() {
        return cardImg2;
    }
}
