/*
 * Searches videos by keyword and shows either a history-and-hot-terms panel or a paged result
 * list. Past queries come from dbHelperUtil and fill historyGridView. Hot terms are fetched once
 * as JSON into hotGridView. Tapping a cell in either grid only copies its term into etSearch. A
 * search from the icon, the keyboard or pull-to-refresh sets mode and calls getData; the task
 * callback reads mode again to decide whether to replace mList or append to it and advance
 * curPage. The visibility of recordingLayer against mListView marks which panel is active, and the
 * cancel button and the text watcher switch between them.
 */
package com.fenberen.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.fenberen.phone.R;
import com.fenberen.phone.adapter.SearchItemAdapter;
import com.fenberen.phone.adapter.SearchVideoAdapt;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.db.DBHelperUtil;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.syncTask.SearchTask;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.util.MyLog;
import com.fenberen.phone.widget.PtrListView;
import com.fenberen.phone.widget.PtrListView.LoadMode;
import com.fenberen.phone.widget.PtrListView.PtrListViewListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchVideoActivity extends BaseActivity implements OnClickListener {
	protected static final String TAG = SearchVideoActivity.class.getSimpleName();

	@ViewInject(R.id.et_search)
	private EditText etSearch;
	@ViewInject(R.id.iv_search)
	private ImageView ivSearch;
	@ViewInject(R.id.lv_listview)
	private PtrListView mListView;	
	@ViewInject(R.id.empty)
	private View empty;	
	@ViewInject(R.id.pb)
	private ProgressBar mProgressBar;
	@ViewInject(R.id.zwssText)//暂无收索记录
	private TextView zwssText;
	@ViewInject(R.id.recordingLayer)//搜索记录
	private LinearLayout recordingLayer;
	@ViewInject(R.id.rmssTitle)//热门收索标题
	private LinearLayout rmssTitle;
	@ViewInject(R.id.hotGridView)
	private GridView hotGridView;
	@ViewInject(R.id.bt_cancel)
	private Button btCancel;
	@ViewInject(R.id.grayLine1)//热门搜索和搜索记录之间的灰色4dp线
	private View grayLine1;
	@ViewInject(R.id.grayLine2)//搜索记录和“删除记录”上的横线
	private View grayLine2;
	@ViewInject(R.id.historyGridView)//搜索记录gridView
	private GridView historyGridView;
	@ViewInject(R.id.remove_his)//全部删除按钮
	private Button removeHis;
	@ViewInject(R.id.view)//用来拿到热门搜索与搜索记录上面部分的高度
	private ImageView mView;
	
	private TextView mHotTipsTextView;
	
	/**
	 * Backs mAdapter and is indexed by the row click listener, so it must only change together
	 * with mAdapter.notifyDataSetChanged.
	 */
	private ArrayList<VideoItemMod> mList;
	private SearchVideoAdapt mAdapter;
	/**
	 * Shared between the request and its result: set just before getData, read again in the task
	 * callback and by mHandler to stop the matching loading indicator.
	 */
	private PtrListView.LoadMode mode;
	/**
	 * Last page that loaded successfully; it only advances after a LOADMORE result arrives, so a
	 * failed load-more can be retried for the same page.
	 */
	private int curPage = 1;
	private HttpUtils mHttpUtils;
	private String searchStr;
	private SearchTask searchTask;
	private InputMethodManager mInputManager;
	private ArrayList<String> searchHis;
	private SearchItemAdapter hisAdapter;
	
	/**
	 * Whether any history exists, used by isShowZwss to pick between the history grid and the
	 * empty-history text.
	 */
	private boolean isRecord = false;	
	private DBHelperUtil dbHelperUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_work);	
		// Fills every @ViewInject field from the layout just set; no field view may be touched
		// before this line.
		ViewUtils.inject(this);		
		mHttpUtils = new HttpUtils();
		// 设置下缓存
		mHttpUtils.sHttpCache.setEnabled(HttpMethod.GET, false);
		mHttpUtils.sHttpCache.setEnabled(HttpMethod.POST, false);
		// Responses are decoded as UTF-8 so the hot-term JSON keeps non-ASCII text intact.
		mHttpUtils.configResponseTextCharset("utf-8");
		mInputManager = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		dbHelperUtil = new DBHelperUtil(this);
		
		ivSearch.setOnClickListener(this);
		btCancel.setOnClickListener(this);
		removeHis.setOnClickListener(this);
		
		// Created before setHisGridData, which hands it data and attaches it to historyGridView.
		hisAdapter = new SearchItemAdapter(this);
		setHisGridData();
		getHotData();
		
		mHotTipsTextView = new TextView(this);
		mHotTipsTextView.setGravity(Gravity.CENTER);
		mHotTipsTextView.setText(getResources().getString(R.string.qsrjmszmcx));
		// The grid shows this text whenever it has no items, for example while hot terms are
		// missing or failed to parse.
		hotGridView.setEmptyView(mHotTipsTextView);
		
		mListView.setOnPtrListViewListener(mPtrListener);
		mListView.setSupViewBackground(R.color.gray);
		mList = new ArrayList<VideoItemMod>();
		mAdapter = new SearchVideoAdapt(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SearchVideoActivity.this,VideoDetailActivity.class);
				// The clicked position is shifted down by one, so the row at position 1 reads
				// mList element 0.
				intent.putExtra("CD",mList.get(position-1).CD);
				intent.putExtra("PD",mList.get(position-1).PD);
				startActivity(intent);
			}
		});
		//获取textView以上部分的高度和listView上一个组件的高度
		mView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				MyLog.e("height", mView.getHeight()+"");
				mListView.setHeightNum(mView.getHeight());
				mView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	
		etSearch.setOnEditorActionListener(onEditorActionListener);
		etSearch.addTextChangedListener(textWatcher);
		historyGridView.setOnItemClickListener(mItemClickListener);		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Reloads history from the database; a null or empty result counts as no history and shows
	 * zwssText instead of the grid.
	 */
	private void setHisGridData() {
		searchHis = dbHelperUtil.getSearchHis();
		if(searchHis!=null&&searchHis.size()>0){
			hisAdapter.setData(searchHis);
			historyGridView.setAdapter(hisAdapter);
			isRecord = true;
			isShowZwss();
		}else{
			isRecord = false;
			isShowZwss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_search:
				// The keyboard is hidden before validation, so it closes even when the query is
				// rejected.
				hideSoftInputMethod();
				searchStr = etSearch.getText().toString().trim();
				if (!TextUtils.isEmpty(searchStr)) {
					// Only queries shorter than 15 characters are saved and searched; a
					// 14-character query goes through, while a 15-character one shows the
					// R.string.gjzcdbddy toast.
					if(searchStr.length()<15){
						// The query is saved and history reloaded from the database before the
						// search starts, so the history grid already includes it when the user
						// returns.
						dbHelperUtil.addSearch(searchStr);					
						searchHis = dbHelperUtil.getSearchHis();
						hisAdapter.setData(searchHis);
						historyGridView.setAdapter(hisAdapter);
						isRecord = true;
						isShowZwss();
					
						mode = LoadMode.REFRESH;
						getData();
				
						recordingLayer.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(this, getResources().getString(R.string.gjzcdbddy), Toast.LENGTH_SHORT).show();					
					}
					
				}else {
					Toast.makeText(this, getResources().getString(R.string.cxzpmcbnwk), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.bt_cancel:
				// Acts as a two-step back: while results are showing it returns to the history
				// panel, and pressing it again on that panel closes the activity.
				if(recordingLayer.getVisibility() == View.VISIBLE&& 
						mListView.getVisibility() == View.GONE){
					finish();
				}else{
					recordingLayer.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					hisAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.remove_his:
				// Deletes from the database and empties the shared list in place, so hisAdapter
				// sees the cleared data on notify.
				if(searchHis.size()>0){
					dbHelperUtil.deleteAllSearch();
					searchHis.clear();
					isRecord = false;
					hisAdapter.notifyDataSetChanged();
					isShowZwss();
				}
				break;
		}
	}
	
	/**
	 * Pull gestures reread the text field instead of reusing the last query, so edits since the
	 * last search take effect.
	 */
	private PtrListViewListener mPtrListener = new PtrListViewListener() {

		@Override
		public void onRefresh() {
			searchStr = etSearch.getText().toString().trim();
			if (!"".equals(searchStr)) {
				mode = LoadMode.REFRESH;
				getData();
			}  else {
				Toast.makeText(SearchVideoActivity.this, getResources().getString(R.string.cxzpmcbnwk), Toast.LENGTH_SHORT).show();
				// With nothing to search, message 0 is posted after 300 ms so mHandler stops the
				// pull animation that the gesture started.
				mHandler.sendEmptyMessageDelayed(0, 300);
			}
			
		}

		@Override
		public void onLoadMore() {
			searchStr = etSearch.getText().toString().trim();
			if (!"".equals(searchStr)) {
				mode = LoadMode.LOADMORE;
				getData();
			} else {
				Toast.makeText(SearchVideoActivity.this, getResources().getString(R.string.cxzpmcbnwk), Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessageDelayed(0, 300);
			}
			
		}
	};
	
	OnEditorActionListener onEditorActionListener = new OnEditorActionListener() {		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only IME_NULL, the action reported for the Enter key, starts a search; returning
			// false lets the editor's default handling continue.
			if(actionId == EditorInfo.IME_NULL){
				searchStr = etSearch.getText().toString().trim();
				if (!"".equals(searchStr)) {
					hideSoftInputMethod();
					mode = LoadMode.REFRESH;
					getData();
					searchHis.add(searchStr);
					recordingLayer.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(SearchVideoActivity.this, getResources().getString(R.string.cxzpmcbnwk), Toast.LENGTH_SHORT).show();
				}
			}						
			return false;
		}
	};
	
	TextWatcher textWatcher = new TextWatcher() {			
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}			
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}			
		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the field brings back the history panel and hides both the result list and
			// its empty view; non-empty edits change nothing.
			if(s.toString().equals("")){
				recordingLayer.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);				
			}
		}
	};
	
	/**
	 * Filled by getHotData in JSON order, so a hot grid position indexes directly into this list.
	 */
	ArrayList<String> mHosGridData = new ArrayList<String>();
	private AdapterView.OnItemClickListener hotGridViewiClickListener = new AdapterView.OnItemClickListener() {				
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
			etSearch.setText(mHosGridData.get(position));			
		}
	};
	
	/**
	 * Message 0 is only posted by the pull listener when the text is empty; it closes the pull
	 * state for the current mode.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mListView.stopLoad(mode);
			}
		}
	};
	
	private OnItemClickListener mItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The history cell carries its term as its view tag; copying it into etSearch does not
			// start a search by itself.
			String str = (String) view.getTag();
			etSearch.setText(str);
		}
	};
	
	public void hideSoftInputMethod() {
		mInputManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
	}
	
	/**
	 * Requests search.json under Global.getJsonBaseUrl() once; a body like {"topSearch":["a","b"]}
	 * adds "a" and "b" to mHosGridData and shows them in a new adapter.
	 */
	private void getHotData(){
		mHttpUtils.send(HttpMethod.GET,Global
						.getJsonBaseUrl()+"search.json",new RequestCallBack<String>() {

							@Override
							public void onStart() {
								super.onStart();
								mHotTipsTextView.setText(getResources().getString(R.string.wzdxgrm));
								mProgressBar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onFailure(
									HttpException exception,
									String message) {								
								Log.i(TAG, message);
								Log.e(TAG, "热门搜索数据请求失败");	
								//网络有问题热门搜索不显示
								rmssTitle.setVisibility(View.GONE);
								grayLine1.setVisibility(View.GONE);
								grayLine2.setVisibility(View.GONE);
								hotGridView.setVisibility(View.GONE);
								mProgressBar.setVisibility(View.INVISIBLE);
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {	
								mProgressBar.setVisibility(View.INVISIBLE);
								Log.i(TAG, responseInfo.result);
								String json = responseInfo.result;
								try {
									JSONObject jo = new JSONObject(json);
									// A missing topSearch key or a non-array value throws
									// JSONException, which is only logged, so the grid keeps its
									// empty-view text.
									JSONArray ja = jo.getJSONArray("topSearch");
									for (int i = 0; i < ja.length(); i++) {										
										mHosGridData.add(ja.getString(i));
									}
									SearchItemAdapter mHosAdapter = new SearchItemAdapter(SearchVideoActivity.this);
									mHosAdapter.setData(mHosGridData);
									hotGridView.setAdapter(mHosAdapter);
									hotGridView.setOnItemClickListener(hotGridViewiClickListener);									
								} catch (JSONException e) {
									e.printStackTrace();
								}								
							}
				});		
	}

	@Override
	protected void onDestroy() {
		// Stops a search still running so its callback does not update views of a destroyed
		// activity.
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		super.onDestroy();
	}
	
	private void getData() {
		try {
			MyLog.e("serachStr", ""+searchStr);
			searchStr = new String(searchStr.getBytes(),"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Maps mode to the page to fetch: REFRESH asks for "1", and LOADMORE with curPage 3 asks
		// for "4"; curPage itself only changes once the result arrives.
		String page = "1";
		if (mode == LoadMode.REFRESH) {
			page = "1";
		} else if (mode == LoadMode.LOADMORE) {
			page = (curPage+1)+"";
		}
		// Any earlier search is cancelled before a new task is created, so one task at a time is
		// tracked in searchTask.
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		searchTask = new SearchTask(new AsyncPostExecute<ArrayList<VideoItemMod>>() {

			@Override
			public void onPostExecute(boolean isOk,
					ArrayList<VideoItemMod> result) {
				if (isOk) {
					// A refresh result replaces the list and resets curPage to 1, while a
					// load-more result is appended after the pages already shown.
					if (mode == LoadMode.REFRESH) {
						curPage = 1;
						mList.clear();
					} else if (mode == LoadMode.LOADMORE) {
						curPage++;
					}					
					mList.addAll(result);
					mAdapter.notifyDataSetChanged();
					// The empty view reflects the whole list, so a load-more that returns nothing
					// keeps the earlier rows visible.
					empty.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
					mListView.stopLoad(mode);					
				} else {
					Toast.makeText(SearchVideoActivity.this, getResources().getString(R.string.cxqqsb), Toast.LENGTH_SHORT).show();
					mProgressBar.setVisibility(View.INVISIBLE);
					mListView.stopLoad(mode);
				}
			}

			@Override
			public void onPreExecute() {
				empty.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onCancelled() {
			}
		});
		searchTask.execute(searchStr,page);
	}
	
	/**
	 * Reads isRecord only; callers must set that flag first and then call this to apply it.
	 */
	private void isShowZwss(){
		if(isRecord){
			historyGridView.setVisibility(View.VISIBLE);
			zwssText.setVisibility(View.GONE);
		}else{
			historyGridView.setVisibility(View.GONE);
			zwssText.setVisibility(View.VISIBLE);
		}
	}
	
}
