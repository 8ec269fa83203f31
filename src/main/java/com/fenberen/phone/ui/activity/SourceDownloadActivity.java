/*
 * A screen that shows the download list kept by DownLoadService and lets the user control each
 * item. initData starts the service and creates the intent and handler that onStart then uses to
 * bind, so it must run before onStart; onStop unbinds. Once connected, the activity hands its
 * handler to the service and copies the service's list into dataList, and each handled service
 * message copies it again. Tapping an item opens a dialog whose first action depends on the item's
 * status and whose last is always delete; the choice goes to the service, then an update message
 * refreshes the list.
 */
package com.fenberen.phone.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.phone.R;
import com.fenberen.phone.adapter.DownListAdapt;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.download.DownLoadService;
import com.fenberen.phone.download.DownloadBean;

import java.util.ArrayList;

public class SourceDownloadActivity extends BaseActivity {
    protected static final String TAG = "SourceDownloadActivity";
    private ImageView navBack;
    private TextView titleName;
    private ImageView favDeletaIv;
    private Button favCancelBt;
    private ListView favListView;
    //下载服务
    private DownLoadService myService;
    private DownListAdapt downListAdapt;
    /**
     * Backing list of the adapter; it is refilled in place with clear and addAll so the adapter
     * keeps the same list object.
     */
    private ArrayList<DownloadBean> dataList = new ArrayList<DownloadBean>();
    /**
     * Set in initData; onStart binds with it.
     */
    private Intent downIntent;

    @Override
    protected void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if needed; the connection callback fills the list.
        bindService(downIntent, serviceConnection, Service.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // Unbinding here pairs with the bind in onStart, so each visible period holds exactly one
        // binding.
        unbindService(serviceConnection);
        super.onStop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.source_download_activity_layout;
    }

    @Override
    public void initData(Bundle bundle) {
        initView();
        downListAdapt = new DownListAdapt(SourceDownloadActivity.this, dataList);
        favListView.setAdapter(downListAdapt);
        favListView.setOnItemClickListener(onItemClickListener);
        favDeletaIv.setVisibility(View.GONE);
        navBack.setOnClickListener(onClickListener);
        titleName.setText(getResources().getString(R.string.wdxz));
        // Created before binding, so the handler passed to the service in onServiceConnected is
        // not null.
        mHandler = new MyHandler();
        downIntent = new Intent(this, DownLoadService.class);
        // Starting the service, not just binding, keeps it running after onStop unbinds.
        startService(downIntent);
    }


    private void initView() {
        navBack = (ImageView) this.findViewById(R.id.nav_back);
        titleName = (TextView) this.findViewById(R.id.title_name);
        favDeletaIv = (ImageView) this.findViewById(R.id.fav_deleta_iv);
        favCancelBt = (Button) this.findViewById(R.id.fav_cancel_bt);
        favListView = (ListView) this.findViewById(R.id.favListView);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fav_cancel_bt:
                    break;
                case R.id.nav_back:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    private Handler mHandler = null;

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive when the activity has no window are dropped.
            if (getWindow() == null) {
                return;
            }
            switch (msg.what) {
                // Every handled message reloads the full list from the service and redraws it; the
                // two case groups do the same thing.
                case DownLoadService.MSG_ItemStart:
                case DownLoadService.MSG_ItemUpdate:
                case DownLoadService.MSG_ItemCancel:
                    dataList.clear();
                    dataList.addAll(myService.getDownList());
                    downListAdapt.notifyDataSetChanged();
                    break;
                case DownLoadService.MSG_ItemFinish:
                case DownLoadService.MSG_ItemError:
                    dataList.clear();
                    dataList.addAll(myService.getDownList());
                    downListAdapt.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to DownLoadService.MyBinder, which only works when the service
            // runs in this process.
            DownLoadService.MyBinder mMyBinder = (DownLoadService.MyBinder) iBinder;
            myService = mMyBinder.getService();
            if (myService == null) {
                return;
            }
            // From here on the service can post item messages to this activity's handler.
            myService.setHandler(mHandler);

            dataList.clear();
            dataList.addAll(myService.getDownList());
            downListAdapt.notifyDataSetChanged();

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            myService = null;
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            final DownloadBean urlTrans = downListAdapt.getItem(position);
            if (urlTrans == null) return;

            final ArrayList<String> items = new ArrayList<>();
            // Picks one status-specific action: pause, start, open, or re-download; any other
            // status offers only delete.
            switch (urlTrans.STATUS) {
                case DOWNING:
                    items.add(getResources().getString(R.string.ztxz));//暂停下载
                    break;
                case PREPARE:
                case USER_STOP:
                    items.add(getResources().getString(R.string.ksxz1));//已暂停,开始下载
                    break;
                case FINISH:
                    items.add(getResources().getString(R.string.dkbf));//打开播放
                    break;
                case ERROR:
                    items.add(getResources().getString(R.string.cxxz));//重新下载
                    break;
                default:
                    break;
            }
            items.add(getResources().getString(R.string.delete));

            // AlertDialog.setItems needs an array, so the labels are copied in order; which in the
            // click callback indexes the same list.
            String[] menuItems = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                menuItems[i] = items.get(i);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(SourceDownloadActivity.this);
            builder.setItems(menuItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String toDo = items.get(which);

                    // Actions are matched by label text, so the string resources must differ from
                    // each other.
                    if (toDo.equals(getResources().getString(R.string.delete))) {
                        myService.deleteDownload(urlTrans);
                    } else if (toDo.equals(getResources().getString(R.string.ztxz))) {
                        myService.stopDownload(urlTrans);
                    } else if (toDo.equals(getResources().getString(R.string.ksxz1))) {
                        myService.startDownLoad(urlTrans);
                    } else if (toDo.equals(getResources().getString(R.string.cxxz))) {
                        myService.startDownLoad(urlTrans);
                    } else if (toDo.equals(getResources().getString(R.string.dkbf))) {
                        try {
                            Intent intent = new Intent();
                            intent.setClass(SourceDownloadActivity.this, FullScreenPlayer.class);
                            // The player gets the saved file's full path and name, with ISOFFLINE
                            // "1" marking local playback.
                            intent.putExtra("URL", urlTrans.getSaveFullPath());
                            intent.putExtra("NAME", urlTrans.SAVE_NAME);
                            intent.putExtra("ISOFFLINE", "1");
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // 刷新下载列表
                    mHandler.sendEmptyMessage(DownLoadService.MSG_ItemUpdate);

                }
            });
            // The dialog is shown for each tap; nothing happens until an item is chosen.
            builder.show();
        }
    };

}
