package com.fenberen.phone.model;

/** Banner of the opera-anime screen. Same publish-row fields as HomeBannerModel. */
public class OperaAnimeBannerModel extends HomeBannerModel {
}
