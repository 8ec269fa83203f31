package com.fenberen.phone.model;

/** Information banner of the opera-anime screen. Same fields as HusbandmanArenaModel. */
public class OperaOnlineBannerModel extends HusbandmanArenaModel {
}
