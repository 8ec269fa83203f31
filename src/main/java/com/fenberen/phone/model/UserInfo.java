/*
 * Bare public-field user holder; userID starts at 0 and every string at null.
 */
package com.fenberen.phone.model;

public class UserInfo {
    public int userID;
    public String userName;
    public String Email;
    public String telPhone;
    public String nick;
    public String birthday;
    public String sex;
    public String userpic;
    public String gxqm;
}
