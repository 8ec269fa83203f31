package com.fenberen.phone.model;

/** Banner of a hall tab. Same publish-row fields as HomeBannerModel. */
public class OperaMiscellaneousHallBannerModel extends HomeBannerModel {
}
