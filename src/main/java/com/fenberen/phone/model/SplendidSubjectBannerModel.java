/*
 * Adds only the programme name to the publish row; the name stays null when the row omits it.
 */
package com.fenberen.phone.model;

/** Home "精彩专题" subject strip: a publish row with the programme name. */
public class SplendidSubjectBannerModel extends HomeBannerModel {
    private String logic_program_name;

    public String getLogic_program_name() {
        return logic_program_name;
    }
}
