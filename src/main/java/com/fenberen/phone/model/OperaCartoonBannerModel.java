package com.fenberen.phone.model;

/** Opera-cartoon banner of the home page. Same publish-row fields as HomeBannerModel. */
public class OperaCartoonBannerModel extends HomeBannerModel {
}
