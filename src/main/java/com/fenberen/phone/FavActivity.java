/*
 * Shows either the favourites list or the watch-history list stored through DBHelperUtil in a
 * swipe-to-delete list. The list type comes from the "TYPE" intent extra and defaults to FAV. The
 * same dataList instance backs the adapter, so every reload and delete changes it in place and
 * then notifies the adapter. onResume reloads from the database each time the screen becomes
 * visible, and for history it first trims the stored records down to 50. Tapping a row opens
 * VideoDetailActivity with that item. Swiping a row and deleting it removes the database record
 * and the list entry together.
 */
package com.fenberen.phone;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.fenberen.phone.adapt.BaseAdapter_Fav;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.db.DBHelperUtil;
import com.fenberen.phone.model.VideoItemMod;

import java.util.ArrayList;

public class FavActivity extends BaseActivity {
    protected static final String TAG = FavActivity.class.getSimpleName();
    private BaseAdapter_Fav mAdapter;

    private SwipeMenuListView mListView;
    /**
     * dataList is handed to the adapter once and must never be replaced, only cleared and
     * refilled. dataListTemp holds the latest database query result.
     */
    private ArrayList<VideoItemMod> dataList, dataListTemp;

    private DBHelperUtil dbHelperUtil;
    /**
     * Stays FAV unless the intent carries a RecordType under "TYPE".
     */
    DBHelperUtil.RecordType curType = DBHelperUtil.RecordType.FAV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_layout);
        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        dataList = new ArrayList<VideoItemMod>();
        mAdapter = new BaseAdapter_Fav(this, dataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);

        initMenu();

        if (getIntent().getSerializableExtra("TYPE") != null) {
            curType = (DBHelperUtil.RecordType) getIntent().getSerializableExtra("TYPE");
        }
        // Created here so it is ready before onResume, which always runs after onCreate and
        // queries it.
        dbHelperUtil = new DBHelperUtil(this);
        switch (curType) {
            case FAV:
                setTitle("收藏夹");
                break;
            case HISTORY:
                setTitle("观看记录 ");
                break;
            default:
                break;
        }
    }

    /**
     * Reloads on every resume, so changes made while another screen was on top, such as in
     * VideoDetailActivity, show when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        switch (curType) {
            case FAV:
                dataListTemp = dbHelperUtil.getRecordList(DBHelperUtil.RecordType.FAV);
                // A null query result leaves whatever the list already showed.
                if (dataListTemp != null) {
                    dataList.clear();
                    dataList.addAll(dataListTemp);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case HISTORY:
                dataListTemp = dbHelperUtil.getRecordList(DBHelperUtil.RecordType.HISTORY);
                if (dataListTemp != null) {
                    // For example, with 53 history records, the loop deletes the entries at
                    // indices 50, 51 and 52 by their PD. It then queries again so that
                    // dataListTemp holds exactly the 50 records left.
                    if (dataListTemp.size() > 50) {
                        for (int i = 50; i < dataListTemp.size(); i++) {
                            dbHelperUtil.deleteRecord(curType, dataListTemp.get(i).PD);
                        }
                        dataListTemp = dbHelperUtil.getRecordList(DBHelperUtil.RecordType.HISTORY);
                    }
                    dataList.clear();
                    dataList.addAll(dataListTemp);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

    }


    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position comes from the list view, and the result is null-checked before use.
            VideoItemMod itemMod = mAdapter.getItem(position);
            if (itemMod != null) {
                Log.i(TAG, "Item Click = " + itemMod.toJson());
                Intent intent = new Intent(FavActivity.this,
                        VideoDetailActivity.class);
                intent.putExtra("itemMod", itemMod);
                startActivity(intent);

            }
        }
    };

    /**
     * Builds a swipe menu with a single red delete item, so the click listener only needs to
     * handle index 0.
     */
    private void initMenu() {

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // set item width
                deleteItem.setWidth(MyApp.dp2px(FavActivity.this, 48));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };

        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        if (curType == DBHelperUtil.RecordType.FAV) {
                            // Reads PD from dataList before the entry is removed further down; the
                            // swipe position indexes dataList directly because the adapter is
                            // backed by it.
                            dbHelperUtil.deleteRecord(DBHelperUtil.RecordType.FAV,
                                    dataList.get(position).PD);
                        } else if (curType == DBHelperUtil.RecordType.HISTORY) {
                            // Deleting a history entry also removes the BREAKPOINT record with the
                            // same PD, as well as the HISTORY record itself.
                            dbHelperUtil.deleteRecord(DBHelperUtil.RecordType.BREAKPOINT,
                                    dataList.get(position).PD);
                            dbHelperUtil.deleteRecord(DBHelperUtil.RecordType.HISTORY,
                                    dataList.get(position).PD);
                        }
                        // Removes the in-memory entry to match the database delete, so the row
                        // disappears without a new query.
                        dataList.remove(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
                // Returning false tells SwipeMenuListView to close the open menu after the click.
                return false;
            }
        });
    }

}
