/*
 * Shows a remote-control panel whose key buttons each carry an Android key code as their view tag.
 * When a connection exists, a click sends that code through RemoteBiz.sendData; otherwise it opens
 * ScanActivity. The connect button's background shows the connection state: setConnIcon sets it
 * once from RemoteService.isConnected when the view is built, and a broadcast receiver changes it
 * on later connect and disconnect actions. That receiver is registered on the host activity in
 * onCreate and unregistered in onDestroy. Touching a key button gives a short vibration.
 */
package com.fenberen.phone.ui.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenberen.phone.R;
import com.fenberen.phone.remote.RemoteBiz;
import com.fenberen.phone.service.RemoteService;
import com.fenberen.phone.ui.activity.scan.ScanActivity;

public class RemoteFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    View parent;
    BroadcastReceiver mReciver;
    private Vibrator vibrator;
    private ImageButton mConnBtn;
    private ImageView mMenuBtn;
    private ImageView mBackImageView;

    public RemoteFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fenberen.phone.remote.connect");
        intentFilter.addAction("com.fenberen.phone.remote.disconnect");
        mReciver = new MyReciver();
        // The receiver is registered on the activity, not the fragment, so it must be unregistered
        // in onDestroy with the same instance held in mReciver.
        getActivity().registerReceiver(mReciver, intentFilter);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parent = inflater.inflate(R.layout.remote_layout, container, false);
        mMenuBtn = parent.findViewById(R.id.iv_menu);
        mConnBtn = parent.findViewById(R.id.conn);
        mBackImageView = parent.findViewById(R.id.iv_back);
        // Every registButton call tags the view with its key code, and its clicks reach the
        // default branch of onClick.
        registButton(R.id.home, KeyEvent.KEYCODE_HOME);

        registButton(R.id.voldown, KeyEvent.KEYCODE_VOLUME_DOWN);
        registButton(R.id.volup, KeyEvent.KEYCODE_VOLUME_UP);
        registButton(R.id.dpadup, KeyEvent.KEYCODE_DPAD_UP);
        registButton(R.id.dpaddown, KeyEvent.KEYCODE_DPAD_DOWN);
        registButton(R.id.dpadleft, KeyEvent.KEYCODE_DPAD_LEFT);
        registButton(R.id.dpadright, KeyEvent.KEYCODE_DPAD_RIGHT);
        registButton(R.id.dpadcenter, KeyEvent.KEYCODE_DPAD_CENTER);

        registButton(R.id.menu, KeyEvent.KEYCODE_MENU);
        registButton(R.id.back, KeyEvent.KEYCODE_BACK);

        mMenuBtn.setOnClickListener(this);
        mConnBtn.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        // Sets the initial icon from the current state, because the receiver only reports changes
        // that happen after it is registered.
        setConnIcon();
        return parent;
    }

    private void setConnIcon() {
        if (RemoteService.isConnected()) {
            mConnBtn.setBackgroundResource(R.drawable.remote_connect_nor);
        } else {
            mConnBtn.setBackgroundResource(R.drawable.remote_btn_conn);
        }
    }

    /**
     * Looks the id up in parent, so it only works after parent has been inflated. It wires both
     * the click and touch listeners and stores the key code as an Integer tag for onClick to read
     * back.
     */
    private View registButton(int id, int what) {
        View v = parent.findViewById(id);
        v.setOnClickListener(this);
        v.setOnTouchListener(this);
        v.setTag(what);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.conn:
                // With no connection, the connect button opens the scan screen with request code
                // 257.
                if (!RemoteService.isConnected()) {
                    startActivityForResult(new Intent(getActivity(), ScanActivity.class), 257);
                } else {
                    // Stopping RemoteService ends the connection. The icon and toast are updated
                    // here directly rather than waiting for a broadcast.
                    getActivity().stopService(new Intent(getActivity(), RemoteService.class));
                    mConnBtn.setBackgroundResource(R.drawable.remote_btn_conn);
                    Toast.makeText(getActivity(), getResources().getString(R.string.remoteDisconnect), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
            default:
                // The default branch handles every view registered by registButton, and also
                // iv_menu, which has no case of its own.
                if (!RemoteService.isConnected()) {
                    startActivity(new Intent(getActivity(), ScanActivity.class));
                } else {
                    try {
                        // The tag round-trips through a string back to an int. For example, the
                        // volume-up button's tag is KEYCODE_VOLUME_UP (24), so 24 is sent. Only
                        // positive codes are sent, and any exception from reading or parsing the
                        // tag is caught and printed.
                        int cmd = Integer.valueOf(v.getTag().toString());
                        if (cmd > 0) {
                            RemoteBiz.sendData(cmd);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_OUTSIDE) {
            // Vibrates for 50 ms on press, on release, and on a touch outside the view.
            vibrator.vibrate(50);
        }
        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReciver);
    }

    private class MyReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Uses the same two drawables as setConnIcon for the connected and disconnected
            // states.
            if (action.equals("com.fenberen.phone.remote.connect")) {
                mConnBtn.setBackgroundResource(R.drawable.remote_connect_nor);
            } else if (action.equals("com.fenberen.phone.remote.disconnect")) {
                mConnBtn.setBackgroundResource(R.drawable.remote_btn_conn);
            }
        }
    }

}
