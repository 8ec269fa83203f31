package com.fenberen.phone.model;

/** Top banner of the opera-online screen. Same publish-row fields as HomeBannerModel. */
public class OperaOnlineHomeBannerModel extends HomeBannerModel {
}
