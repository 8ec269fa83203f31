/*
 * Turns a number pad layout into key presses for the remote link. When the view is built, each key
 * view is tagged with its Android key code. One click handler serves all keys: it forwards the
 * tagged code through RemoteBiz, or opens ScanActivity when RemoteService reports no connection.
 */
package com.fenberen.phone.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenberen.phone.R;
import com.fenberen.phone.remote.RemoteBiz;
import com.fenberen.phone.service.RemoteService;
import com.fenberen.phone.ui.activity.scan.ScanActivity;

/**
 * Keyboard tab of the remote control: a number pad whose keys are sent to the set-top box as key
 * codes, like the remote tab's buttons. Without a connection a key opens device scanning.
 */
public class KeyboadFragment extends Fragment implements View.OnClickListener {

    /**
     * KEYS and CODES are parallel arrays, so the view at KEYS[i] sends CODES[i], and both must
     * keep the same length and order; for example, the tenth entry pairs key_del with KEYCODE_DEL.
     */
    private static final int[] KEYS = {R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6,
            R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_del, R.id.key_0, R.id.key_enter};
    private static final int[] CODES = {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3,
            KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7,
            KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_0,
            KeyEvent.KEYCODE_ENTER};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pad = inflater.inflate(R.layout.keyboad_layout, container, false);
        for (int i = 0; i < KEYS.length; i++) {
            View key = pad.findViewById(KEYS[i]);
            // The tag carries the code to onClick, which casts it back to Integer; every id in
            // KEYS must exist in keyboad_layout, since a missing view gives null here.
            key.setTag(CODES[i]);
            key.setOnClickListener(this);
        }
        return pad;
    }

    @Override
    public void onClick(View v) {
        // The connection is checked on every press, so a code is never sent while disconnected.
        if (!RemoteService.isConnected()) {
            startActivity(new Intent(getActivity(), ScanActivity.class));
        } else {
            RemoteBiz.sendData((Integer) v.getTag());
        }
    }
}
