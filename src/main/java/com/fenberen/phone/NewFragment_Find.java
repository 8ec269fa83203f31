/*
 * Settings-style tab that shows and toggles the remote-control connection and a Wi-Fi warning
 * flag, reports and clears the image loader's disk cache, and opens the search, remote and
 * suggestion screens. onActivityCreated binds the views, attaches one shared click listener and
 * seeds the two switches from MyApp.mWifiWarning and RemoteService.isConnected(). onResume and the
 * public setConnChecked re-sync the connect switch, since the connection can change while the
 * fragment is not shown. The Wi-Fi flag lives in MyApp and is saved to the "Culture" preferences
 * on each toggle.
 */
package com.fenberen.phone;

import com.fenberen.phone.ui.activity.scan.ScanActivity;
import com.fenberen.phone.application.MyApp;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.phone.base.BaseFragment;
import com.fenberen.phone.service.RemoteService;
import com.fenberen.phone.utils.DataCleanManager;
import com.fenberen.phone.widget.SwitchButton;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class NewFragment_Find extends BaseFragment {

    private ImageView mSearchImageView;

    private SwitchButton mConnectButton;

    private RelativeLayout mRemoteLayout;

    private SwitchButton mWifiButton;

    private RelativeLayout mCacheLayout;

    private RelativeLayout mSuggLayout;

    private TextView mCacheSizeTextView;

    private SharedPreferences mSharedPreferences;

    private BroadcastReceiver mReciver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.new_fragment_find, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The Wi-Fi switch writes its "wifiWarning" key here.
        mSharedPreferences = getActivity().getSharedPreferences("Culture", Context.MODE_PRIVATE);

        mSearchImageView = (ImageView) getView().findViewById(R.id.iv_search);
        mConnectButton = (SwitchButton) getView().findViewById(R.id.sb_connect);
        mRemoteLayout = (RelativeLayout) getView().findViewById(R.id.rl_remote);
        mWifiButton = (SwitchButton) getView().findViewById(R.id.sb_wifi);
        mCacheLayout = (RelativeLayout) getView().findViewById(R.id.rl_cache);
        mCacheSizeTextView = (TextView) getView().findViewById(R.id.tv_cacheSize);
        mSuggLayout = (RelativeLayout) getView().findViewById(R.id.rl_suggestion);

        mSearchImageView.setOnClickListener(onClick);
        mConnectButton.setOnClickListener(onClick);
        mRemoteLayout.setOnClickListener(onClick);
        mWifiButton.setOnClickListener(onClick);
        mCacheLayout.setOnClickListener(onClick);
        mSuggLayout.setOnClickListener(onClick);

        // Both switches start from shared state rather than saved view state, so they match the
        // current flag and connection even after the fragment is recreated.
        mWifiButton.setChecked(MyApp.mWifiWarning);
        mConnectButton.setChecked(RemoteService.isConnected());

        // The size label is filled only when the loader reports a cache directory; otherwise it
        // keeps whatever the layout sets. getFolderSize gives a byte count, and getFormatSize
        // turns it into display text.
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        File cacheFolder = diskCache.getDirectory();

        if (cacheFolder != null) {
            long cacheSum = DataCleanManager.getFolderSize(cacheFolder);
            String formatSize = DataCleanManager.getFormatSize(cacheSum);
            mCacheSizeTextView.setText(formatSize);
        }
    }

    /**
     * One listener serves all six clickable views and dispatches on the view id; an id with no
     * case is ignored.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_search:
                    Intent intent = new Intent(getActivity(), SearchVideoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.sb_connect:
                    // When not connected, the scan screen is launched through the host activity
                    // with request code 257, so its result goes to the activity's
                    // onActivityResult, not to this fragment's. When connected, stopping
                    // RemoteService is the disconnect, and a toast reports it.
                    if (RemoteService.isConnected() == false) {
                        getActivity().startActivityForResult(
                                new Intent(getActivity(), ScanActivity.class), 257);
                    } else {
                        Intent stopintent = new Intent(getActivity(), RemoteService.class);
                        getActivity().stopService(stopintent);
                        Toast.makeText(getActivity(), "遥控器连接已断开！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.rl_remote:
                    startActivity(new Intent(getActivity(), NewActivity_Remote.class));
                    break;
                case R.id.sb_wifi:
                    // The new flag is the inverse of what isChecked() reports while this click is
                    // handled. It is written to MyApp first and then committed synchronously under
                    // "wifiWarning".
                    if (mWifiButton.isChecked() == false) {
                        MyApp.mWifiWarning = true;
                    } else {
                        MyApp.mWifiWarning = false;
                    }
                    mSharedPreferences.edit().putBoolean("wifiWarning", MyApp.mWifiWarning)
                            .commit();
                    break;
                case R.id.rl_cache:
                    // Both the disk and memory caches are cleared, then the folder is measured
                    // again so the label shows the size that remains. The success toast appears
                    // only if a directory is present.
                    ImageLoader.getInstance().clearDiskCache();
                    ImageLoader.getInstance().clearMemoryCache();
                    DiskCache cacheFolder = ImageLoader.getInstance().getDiskCache();
                    File folder = cacheFolder.getDirectory();

                    if (folder != null) {
                        long cacheSum = DataCleanManager.getFolderSize(folder);
                        String formatSize = DataCleanManager.getFormatSize(cacheSum);
                        mCacheSizeTextView.setText(formatSize);
                        MyApp.toast(getActivity(), "清除缓存成功!");
                    }
                    break;
                case R.id.rl_suggestion:
                    startActivity(new Intent(getActivity(), NewActivity_Sugg.class));
                    break;
            }
        }
    };

    /**
     * Reading the connection again here covers returns from the scan screen or the remote page,
     * where the service may have started or stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        setConnChecked(RemoteService.isConnected());
    }

    /**
     * Public so code outside the fragment can push the connection state. It needs
     * onActivityCreated to have bound mConnectButton first, otherwise the field is null.
     */
    public void setConnChecked(boolean flag) {
        mConnectButton.setChecked(flag);
    }
}
