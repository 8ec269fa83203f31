package com.fenberen.phone.model;

/** Information banner of the opera-online screen. Same fields as HusbandmanArenaModel. */
public class OperaOnlineSplendidInformationBannerModel extends HusbandmanArenaModel {
}
