/*
 * Presenter bound to DetailWebViewActivity; it adds no behaviour to XPresent.
 */
package com.fenberen.phone.ui.activity.web;

import cn.droidlover.xdroidmvp.mvp.XPresent;

public class DetailWebViewPresent extends XPresent<DetailWebViewActivity> {
    public DetailWebViewPresent(DetailWebViewActivity activity) {
        super(activity);
    }
}
