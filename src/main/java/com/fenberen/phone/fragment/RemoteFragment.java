/*
 * Provides a remote-control pad that sends Android key codes to another device through RemoteBiz
 * while RemoteService is connected. Each key button carries its key code in its view tag, and a
 * single click handler either sends that code or, when no connection exists, opens ScanActivity. A
 * broadcast receiver, registered in onCreate and removed in onDestroy, keeps the connect button's
 * icon in step with connect and disconnect broadcasts. Every key button also vibrates briefly on
 * touch.
 */
package com.fenberen.phone.fragment;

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
import com.fenberen.phone.activity.ScanActivity;
import com.fenberen.phone.remote.RemoteBiz;
import com.fenberen.phone.service.RemoteService;

public class RemoteFragment extends Fragment implements View.OnClickListener,
        View.OnTouchListener {

    private Vibrator vibrator;
    private ImageButton mConnBtn;
    private ImageView mMenuBtn;
    BroadcastReceiver mReciver;
    /**
     * Holds the inflated root; registButton searches it, so it must be set before any registButton
     * call.
     */
    View parent;
    private ImageView mBackImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenberen.phone.remote.connect");
        filter.addAction("com.fenberen.phone.remote.disconnect");
        mReciver = new MyReciver();
        // Registered on the host activity; onDestroy removes it from the same activity, and the
        // two calls must stay paired.
        getActivity().registerReceiver(mReciver, filter);
        vibrator = (Vibrator) getActivity().getSystemService(
                Context.VIBRATOR_SERVICE);

    }

    /**
     * Switches the connect button's drawable on each broadcast; it uses mConnBtn, which is only
     * assigned in onCreateView.
     */
    private class MyReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.fenberen.phone.remote.connect")) {
                mConnBtn.setBackgroundResource(R.drawable.remote_connect_nor);
            } else if (intent.getAction().equals(
                    "com.fenberen.phone.remote.disconnect")) {
                mConnBtn.setBackgroundResource(R.drawable.remote_btn_conn);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parent = inflater.inflate(R.layout.remote_layout, container, false);
        mMenuBtn = (ImageView) parent.findViewById(R.id.iv_menu);
        mConnBtn = (ImageButton) parent.findViewById(R.id.conn);
        mBackImageView = (ImageView) parent.findViewById(R.id.iv_back);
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
        // Sets the icon from the service's current state, because the receiver only reports
        // changes made after it was registered.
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

    // the key code sent to the remote device is kept in the view's tag
    private View registButton(int id, int key) {
        // The same listener handles both click and touch; the returned view is ignored by every
        // caller here.
        View view = parent.findViewById(id);
        view.setOnClickListener(this);
        view.setOnTouchListener(this);
        view.setTag(key);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.conn:
                // When connected, a tap stops the service and resets the icon directly instead of
                // waiting for a broadcast.
                if (RemoteService.isConnected()) {
                    getActivity().stopService(
                            new Intent(getActivity(), RemoteService.class));
                    mConnBtn.setBackgroundResource(R.drawable.remote_btn_conn);
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.remoteDisconnect),
                            Toast.LENGTH_SHORT).show();
                } else {
                    startActivityForResult(new Intent(getActivity(),
                            ScanActivity.class), 257);
                }
                break;
            default:
                // Covers the key buttons and the menu image; when there is no connection, any of
                // them opens ScanActivity instead of sending a key.
                if (!RemoteService.isConnected()) {
                    startActivity(new Intent(getActivity(), ScanActivity.class));
                } else {
                    try {
                        // The tag holds the Integer set in registButton; views without a tag, such
                        // as the menu image, throw here and reach the catch block, so nothing is
                        // sent.
                        int keyCode = Integer.valueOf(v.getTag().toString());
                        if (keyCode > 0) {
                            RemoteBiz.sendData(keyCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                vibrator.vibrate(50L);
                break;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReciver);
    }

}
