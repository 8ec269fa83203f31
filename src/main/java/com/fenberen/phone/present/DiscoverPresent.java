/*
 * Presenter bound to DiscoverFragment that issues no requests and keeps no state.
 */
package com.fenberen.phone.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;

import com.fenberen.phone.ui.fragment.DiscoverFragment;

/**
 * Presenter type of the discover tab. The tab talks to no server, so it loads nothing.
 */
public class DiscoverPresent extends XPresent<DiscoverFragment> {
    public DiscoverPresent(DiscoverFragment v) {
        super(v);
    }
}
