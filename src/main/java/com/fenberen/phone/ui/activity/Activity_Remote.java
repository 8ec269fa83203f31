/*
 * Activity that shows a RemoteFragment in the window's content area as soon as it is created. It
 * also handles ActionBar tab callbacks. On each select or unselect it creates the remote and
 * keyboard fragments if they are missing, adds them detached, and then attaches or detaches the
 * one whose tab label matches. The Up (home) menu item closes the screen.
 */
package com.fenberen.phone.ui.activity;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.ui.fragment.KeyboadFragment;
import com.fenberen.phone.ui.fragment.RemoteFragment;

public class Activity_Remote extends BaseActivity implements ActionBar.TabListener {
    private RemoteFragment remoteFragment;
    private KeyboadFragment keyboadFragment;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.phoneController));
        remoteFragment = new RemoteFragment();
        // replace() swaps out whatever already sits in the content root, so the remote fragment is
        // the only one shown after creation.
        getFragmentManager().beginTransaction().replace(android.R.id.content, remoteFragment).commit();
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

        // Each fragment is built once, added under its tag and then detached at once, so its view
        // stays hidden until a tab attaches it.
        if (remoteFragment == null) {
            remoteFragment = new RemoteFragment();
            ft.add(android.R.id.content, remoteFragment, "pic");
            ft.detach(remoteFragment);
        }

        if (keyboadFragment == null) {
            keyboadFragment = new KeyboadFragment();
            ft.add(android.R.id.content, keyboadFragment, "video");
            ft.detach(keyboadFragment);
        }
        Fragment f = null;
        // The fragment is picked by the tab's visible text, so a changed label no longer matches
        // either branch.
        if (tab.getText().equals("遥控器")) {
            f = remoteFragment;
        } else if (tab.getText().equals("键盘")) {
            f = keyboadFragment;
        }
        ft.attach(f);
    }


    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // This repeats the lazy setup from onTabSelected, so whichever callback runs first creates
        // both fragments.
        if (remoteFragment == null) {
            remoteFragment = new RemoteFragment();
            ft.add(android.R.id.content, remoteFragment, "pic");
            ft.detach(remoteFragment);
        }

        if (keyboadFragment == null) {
            keyboadFragment = new KeyboadFragment();
            ft.add(android.R.id.content, keyboadFragment, "video");
            ft.detach(keyboadFragment);
        }
        Fragment f = null;
        if (tab.getText().equals("遥控器")) {
            f = remoteFragment;
        } else if (tab.getText().equals("键盘")) {
            f = keyboadFragment;
        }
        ft.detach(f);
    }


    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the activity, and the event is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
