/*
 * Gson writes the inherited private UserEntity fields under their own names, so the toJson output
 * parses straight back into a UserEntity.
 */
package com.fenberen.phone.model;

import com.google.gson.Gson;

/**
 * Reply of the user-centre endpoint: the profile fields at the top level. toJson() is what gets
 * stored as USER_CENTER_INFO and read back as a UserEntity.
 */
public class UserInfoModel<T> extends UserEntity {
    public String toJson() {
        return new Gson().toJson(this);
    }
}
