/*
 * Shows a remote-control fragment in the window's content area and switches between it and a
 * keyboard fragment when action bar tabs are chosen. Both tab callbacks share the two fragment
 * fields: each call first makes sure both fragments exist and are added in a detached state, then
 * attaches or detaches the one whose tab label matches.
 */
package com.fenberen.phone;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.ui.fragment.KeyboadFragment;
import com.fenberen.phone.ui.fragment.RemoteFragment;

/**
 * @description 遥控器 | 键盘
 */
public class NewActivity_Remote extends BaseActivity implements ActionBar.TabListener{
	
	private RemoteFragment remoteFragment;			// 遥控器
	private KeyboadFragment keyboadFragment;		// 键盘
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setTitle("手机遥控器");
		
		// 遥控器
		remoteFragment = new RemoteFragment();
		// replace() puts the remote fragment into the window content area directly, so it shows
		// without waiting for any tab callback.
		getFragmentManager().beginTransaction().replace(android.R.id.content, remoteFragment).commit();
	}
	
	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// After onCreate has run, remoteFragment is already set, so in practice only the keyboard
		// fragment is created here, and only on the first callback. Adding and then detaching in
		// the same transaction registers the fragment with the manager without showing its view.
		if (remoteFragment == null) {
			remoteFragment = new RemoteFragment();
			ft.add(android.R.id.content, remoteFragment, "pic");
			ft.detach(remoteFragment);
		} if (keyboadFragment == null) {
			keyboadFragment = new KeyboadFragment();
			ft.add(android.R.id.content, keyboadFragment, "video");
			ft.detach(keyboadFragment);
		}
		Fragment fragment = null;
		// The label is matched against the literal tab texts to pick which fragment to show.
		if (tab.getText().equals("遥控器")) {
			fragment = remoteFragment;
		}else if (tab.getText().equals("键盘")) {
			fragment = keyboadFragment;
		}		
		// attach() rebuilds the view of a fragment that was detached, keeping the same instance
		// and its state.
		ft.attach(fragment);		
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		if (remoteFragment == null) {
			remoteFragment = new RemoteFragment();
			ft.add(android.R.id.content, remoteFragment, "pic");
			ft.detach(remoteFragment);
		} if (keyboadFragment == null) {
			keyboadFragment = new KeyboadFragment();
			ft.add(android.R.id.content, keyboadFragment, "video");
			ft.detach(keyboadFragment);
		}
		Fragment fragment = null;
		if (tab.getText().equals("遥控器")) {
			fragment = remoteFragment;
		}else if (tab.getText().equals("键盘")) {
			fragment = keyboadFragment;
		}		
		// detach() removes only the view and keeps the fragment instance, so reselecting the tab
		// can attach it again without recreating it.
		ft.detach(fragment);	
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The home/up button closes the screen, and the item still goes on to the
				// superclass.
				finish();
			break;
			default:break;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
