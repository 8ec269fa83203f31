/*
 * Shows a phone-controller screen. onCreate sets the title and puts a RemoteFragment into the
 * activity's content area. The two tab callbacks work on the same FragmentTransaction they are
 * given. Each one first creates any missing RemoteFragment or KeyboadFragment, adds it under a tag
 * and detaches it straight away. It then attaches the selected tab's fragment or detaches the
 * unselected one, chosen by comparing the tab text with two fixed labels. The two fragment fields
 * are state shared by onCreate and both tab callbacks.
 */
package com.fenberen.phone.activity;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import com.fenberen.phone.R;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.fragment.KeyboadFragment;
import com.fenberen.phone.fragment.RemoteFragment;

public class Activity_Remote extends BaseActivity implements ActionBar.TabListener {
	/**
	 * Set in onCreate and reused afterwards, so the tab callbacks create one only while this is
	 * still null.
	 */
	private RemoteFragment remoteFragment;
	/**
	 * Stays null until the first tab callback runs. After that the callbacks only attach and
	 * detach this same instance.
	 */
	private KeyboadFragment keyboadFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getResources().getString(R.string.phoneController));
		remoteFragment = new RemoteFragment();
		// replace() swaps out whatever occupies android.R.id.content, so the remote fragment
		// starts as the only content.
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, remoteFragment).commit();
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Adding and then detaching in one transaction registers the fragment with the manager
		// without showing it, so a later attach has an instance to bring back.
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
		Fragment fragment = null;
		// The tab text picks the fragment. For example, selecting the tab labelled with the second
		// literal attaches keyboadFragment.
		if (tab.getText().equals("遥控器")) {
			fragment = remoteFragment;
		} else if (tab.getText().equals("键盘")) {
			fragment = keyboadFragment;
		}
		ft.attach(fragment);

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// This is the same lazy setup as in onTabSelected, so whichever callback runs first leaves
		// both fragments registered.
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
		Fragment fragment = null;
		if (tab.getText().equals("遥控器")) {
			fragment = remoteFragment;
		} else if (tab.getText().equals("键盘")) {
			fragment = keyboadFragment;
		}
		// Detach keeps the fragment instance in the manager but removes its view, so selecting the
		// tab again restores it through attach.
		ft.detach(fragment);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar home button closes this screen, and the item is still passed on to super.
		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
