/*
 * Presenter of CommonThreeLevelActivity with no requests; each of its fragments loads data through
 * its own presenter.
 */
package com.fenberen.phone.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;

import com.fenberen.phone.ui.activity.CommonThreeLevelActivity;

/**
 * Presenter of the third-level host activity. Its fragments load the lists, so it loads nothing.
 */
public class CommonThreeLevelPresent extends XPresent<CommonThreeLevelActivity> {
    public CommonThreeLevelPresent(CommonThreeLevelActivity v) {
        super(v);
    }
}
