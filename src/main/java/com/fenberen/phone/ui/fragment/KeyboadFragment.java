package com.fenberen.phone.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenberen.phone.remote.RemoteBiz;
import com.fenberen.phone.service.RemoteService;
import com.fenberen.phone.ui.activity.scan.ScanActivity;

/**
 * Keyboard tab of the remote control: a number pad whose keys are sent to the set-top box as key
 * codes, like the remote tab's buttons. Without a connection a key opens device scanning.
 */
public class KeyboadFragment extends Fragment implements View.OnClickListener {

    private static final String[] LABELS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "删除", "0", "确定"};
    private static final int[] CODES = {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3,
            KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7,
            KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_0,
            KeyEvent.KEYCODE_ENTER};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout pad = new LinearLayout(getActivity());
        pad.setOrientation(LinearLayout.VERTICAL);
        for (int row = 0; row < LABELS.length / 3; row++) {
            LinearLayout line = new LinearLayout(getActivity());
            for (int col = 0; col < 3; col++) {
                int i = row * 3 + col;
                Button key = new Button(getActivity());
                key.setText(LABELS[i]);
                key.setTag(CODES[i]);
                key.setOnClickListener(this);
                line.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            pad.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return pad;
    }

    @Override
    public void onClick(View v) {
        if (!RemoteService.isConnected()) {
            startActivity(new Intent(getActivity(), ScanActivity.class));
        } else {
            RemoteBiz.sendData((Integer) v.getTag());
        }
    }
}
