/*
 * Presenter bound to ChannelFragment with no requests of its own; it lets the fragment fit the
 * XPresent pattern.
 */
package com.fenberen.phone.present;

import cn.droidlover.xdroidmvp.mvp.XPresent;

import com.fenberen.phone.ui.fragment.ChannelFragment;

/**
 * Presenter of the channel tab. The tab's entries are fixed, so it loads nothing.
 */
public class ChannelPresent extends XPresent<ChannelFragment> {
    public ChannelPresent(ChannelFragment v) {
        super(v);
    }
}
