/*
 * Lists stored video records of one type, favorites by default or play history when a TYPE extra
 * is given, using DBHelperUtil for storage and BaseAdapter_Fav for display. The list reloads from
 * the database on every resume, and history is cut to 50 entries there. The delete icon switches
 * the adapter into choice mode. Pressing it again deletes the checked items from the database and
 * the list, while back leaves choice mode before it closes the screen. Tapping an item opens
 * VideoDetailActivity with that item.
 */
package com.fenberen.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.phone.adapt.BaseAdapter_Fav;
import com.fenberen.phone.db.DBHelperUtil;
import com.fenberen.phone.model.VideoItemMod;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class NewFavActivity extends Activity {
    protected static final String TAG = NewFavActivity.class.getSimpleName();
    @ViewInject(R.id.title_name)
    private TextView titleName;
    @ViewInject(R.id.favListView)
    private ListView favListView;

    @ViewInject(R.id.fav_deleta_iv)
    private ImageView favDeletaIv;

    @ViewInject(R.id.fav_cancel_bt)
    private Button favCancelBt;

    @ViewInject(R.id.nav_back)
    private ImageView navBack;
    private BaseAdapter_Fav mAdapter;

    private DBHelperUtil dbHelperUtil;
    /**
     * The starting value is FAV. onCreate replaces it when the intent carries a TYPE extra, and
     * the click handler uses it when deleting.
     */
    DBHelperUtil.RecordType curType = DBHelperUtil.RecordType.FAV;


    /**
     * dataList is the same list the adapter holds, so it is always changed in place and never
     * replaced. dataListTemp holds the latest database read.
     */
    private ArrayList<VideoItemMod> dataList, dataListTemp;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nav_back:
                    // While in choice mode, back only leaves that mode and restores the normal
                    // delete icon.
                    if (mAdapter.isChoiceMod()) {
                        mAdapter.setChoiceMod(false);
                        favDeletaIv.setImageResource(R.drawable.ico_nav_delete);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        NewFavActivity.this.finish();
                    }
                    break;
                case R.id.fav_deleta_iv:
                    if (mAdapter.isChoiceMod()) {
                        ArrayList<VideoItemMod> deleteList = new ArrayList<VideoItemMod>();
                        // Checked items are first gathered, and each is removed from the database
                        // by its PD key. They are removed from the list only after the loop,
                        // because changing a list while iterating over it would throw.
                        for (VideoItemMod itemMod : dataList) {
                            if (itemMod.isCHecked) {
                                deleteList.add(itemMod);
                                dbHelperUtil.deleteRecord(curType, itemMod.PD);
                            }
                        }
                        dataList.removeAll(deleteList);
                        mAdapter.setChoiceMod(false);
                        favDeletaIv.setImageResource(R.drawable.ico_nav_delete);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.setChoiceMod(true);
                        favDeletaIv.setImageResource(R.drawable.ico_nav_delete_press);
                        // Entering choice mode refreshes the whole list so each row can redraw in
                        // its selectable state.
                        mAdapter.notifyDataSetInvalidated();
                    }
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows for which the adapter returns no item are ignored.
            VideoItemMod itemMod = mAdapter.getItem(position);
            if (itemMod != null) {
                Log.i(TAG, "Item Click = " + itemMod.toJson());
                Intent intent = new Intent(NewFavActivity.this, VideoDetailActivity.class);
                intent.putExtra("itemMod", itemMod);
                NewFavActivity.this.startActivity(intent);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        if (getIntent().getSerializableExtra("TYPE") != null) {
            curType = (DBHelperUtil.RecordType) getIntent().getSerializableExtra("TYPE");
        }
        setContentView(R.layout.new_fav_activity_layout);
        // Injection has to run after setContentView so that the annotated fields can find their
        // views.
        ViewUtils.inject(this);
        dataList = new ArrayList<VideoItemMod>();
        mAdapter = new BaseAdapter_Fav(this, dataList );
        favListView.setAdapter(mAdapter);
        favListView.setOnItemClickListener(onItemClickListener);
        favDeletaIv.setOnClickListener(onClickListener);
        navBack.setOnClickListener(onClickListener);

        // Records are not loaded here but in onResume, so changes made on other screens show up
        // when the user returns.
        dbHelperUtil = new DBHelperUtil(this);
        switch (curType) {
            case FAV:
                titleName.setText("我的收藏");
                break;
            case HISTORY:
                titleName.setText("播放历史 ");
                break;
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        switch (curType) {
            case FAV:
                dataListTemp = dbHelperUtil.getRecordList(DBHelperUtil.RecordType.FAV);
                // A null result from the database leaves the current list unchanged.
                if (dataListTemp != null) {
                    dataList.clear();
                    dataList.addAll(dataListTemp);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case HISTORY:
                dataListTemp = dbHelperUtil.getRecordList(DBHelperUtil.RecordType.HISTORY);
                if (dataListTemp != null) {
                    // 播放历史只保留前50条
                    if (dataListTemp.size() > 50) {
                        for (int i=50;i<dataListTemp.size();i++) {
                            dbHelperUtil.deleteRecord(curType, dataListTemp.get(i).PD);
                        }
                        dataListTemp = dbHelperUtil.getRecordList(DBHelperUtil.RecordType.HISTORY);
                    }
                    dataList.clear();
                    dataList.addAll(dataListTemp);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
