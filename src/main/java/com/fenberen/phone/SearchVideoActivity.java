/*
 * Search screen for programs. A keyword typed into the box is sent by POST to the search service,
 * and the returned programs fill a pull-to-refresh list: pull-down reloads page 1 and pull-up asks
 * for the page after curPage. While no results are shown, a panel lists saved search history from
 * the local database and hot keywords fetched once as JSON in onCreate, and tapping either grid
 * copies that keyword into the box. The shared fields mode and searchStr must be set before
 * getData is called, because the response callback reads mode to decide whether to reset the list
 * or append to it. Tapping a result opens the detail screen for it.
 */
package com.fenberen.phone;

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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.fenberen.phone.adapt.SearchItemAdapter;
import com.fenberen.phone.adapt.SearchVideoAdapt;
import com.fenberen.phone.base.BaseActivity;
import com.fenberen.phone.db.DBHelperUtil;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.util.Global;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks from the search icon, the cancel button and the clear-history button through a
 * single onClick switch on the view id.
 */
public class SearchVideoActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * ImageView 搜索图标按钮
	 */
	@ViewInject(R.id.iv_search)
	private ImageView ivSearch;
	/**
	 * EditText 搜索输入框
	 */
	@ViewInject(R.id.et_search)
	private EditText etSearch;
	/**
	 * Button
	 */
	@ViewInject(R.id.bt_cancel)
	private Button btCancel;
	/**
	 * View
	 */
	@ViewInject(R.id.grayLine1)
	private View grayLine1;
	/**
	 * View
	 */
	@ViewInject(R.id.grayLine2)
	private View grayLine2;
	/**
	 * LinearLayout
	 */
	@ViewInject(R.id.rmssTitle)
	private LinearLayout rmssTitle;
	
	/**
	 * Placeholder text shown instead of the history grid when no saved search exists; isShowZwss
	 * switches between the two.
	 */
	@ViewInject(R.id.zwssText)
	private TextView zwssText;
	/**
	 * 清空历史搜索框
	 */
	@ViewInject(R.id.remove_his)
	private Button removeHis;
	/**
	 * List<String>
	 */
	private ArrayList<String> searchHis;
	/**
	 * 历史搜索框
	 */
	@ViewInject(R.id.historyGridView)
	private GridView historyGridView;
	/**
	 * 热门搜索框
	 */
	@ViewInject(R.id.hotGridView)
	private GridView hotGridView;
	/**
	 * LinearLayout
	 */
	@ViewInject(R.id.recordingLayer)
	private LinearLayout recordingLayer;
	/**
	 * InputMethodManager
	 */
	private InputMethodManager mInputManager;
	/**
	 * HttpUtils
	 */
	private HttpUtils mHttpUtils;
	/**
	 * List<VideoItemMod>
	 */
	private ArrayList<VideoItemMod> dataList;
	/**
	 * List<VideoItemMod>
	 */
	private ArrayList<VideoItemMod> dataListTemp;
	/**
	 * 输入框输入内容
	 */
	private String searchStr;
	/**
	 * DBHelperUtil
	 */
	private DBHelperUtil dbHelperUtil;
	/**
	 * ListView
	 */
	private ListView mListView;
	/**
	 * PullToRefreshListView
	 */
	@ViewInject(R.id.lv_listview)
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * SearchItemAdapter
	 */
	private SearchItemAdapter hisAdapter;
	/**
	 * TextView
	 */
	private TextView mTipsTextView;
	/**
	 * 进度条
	 */
	@ViewInject(R.id.pb)
	private ProgressBar mProgressBar;
	/**
	 * SearchVideoAdapt
	 */
	private SearchVideoAdapt mAdapter;
	/**
	 * Gson
	 */
	private Gson gson;
	/**
	 * ObjectMapper
	 */
	private ObjectMapper objectMapper;
	/**
	 * 标记刷新动作、加载更多动作。
	 */
	private final int REFRESH = 100;
	/**
	 * 加载更多
	 */
	private final int LOADMORE = 101;
	/**
	 * 当前页数
	 */
	private int curPage = 1;
	/**
	 * 标记动作 的int 值
	 */
	private int mode;

	protected static final String TAG = SearchVideoActivity.class
			.getSimpleName();
	/**
	 * boolean
	 */
	private boolean isRecord = false;

	/**
	 * Empty view for the hot keyword grid; getHotData replaces its text when the request starts.
	 */
	private TextView mHotTipsTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_work);
		// Fills every @ViewInject field from the layout just set; all the listener wiring below
		// depends on those fields being non-null.
		ViewUtils.inject(this);
		mHttpUtils = new HttpUtils();
		// 关闭缓存
		mHttpUtils.sHttpCache.setEnabled(HttpMethod.GET, false);
		mHttpUtils.sHttpCache.setEnabled(HttpMethod.POST, false);
		/* 设置默认字符码 */
		mHttpUtils.configResponseTextCharset("utf-8");
		mInputManager = (InputMethodManager) getBaseContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		dbHelperUtil = new DBHelperUtil(this);
		ivSearch.setOnClickListener(this);
		btCancel.setOnClickListener(this);
		removeHis.setOnClickListener(this);
		hisAdapter = new SearchItemAdapter(this);
		// History is read from the database right away, while the hot keywords arrive later
		// through an asynchronous request.
		setHisGridData();
		getHotData();
		mTipsTextView = new TextView(this);
		mTipsTextView.setGravity(Gravity.CENTER);
		mTipsTextView.setText("请输入节目首字母查询");
		mHotTipsTextView = new TextView(this);
		mHotTipsTextView.setGravity(Gravity.CENTER);
		mHotTipsTextView.setText("请输入节目首字母查询");
		hotGridView.setEmptyView(mHotTipsTextView);
		// The result list shows this hint until getData adds programs to dataList.
		mPullToRefreshListView.setEmptyView(mTipsTextView);
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down only searches when there is a term; otherwise the delayed
						// message 0 makes mHandler call onRefreshComplete, so the header does not
						// stay spinning.
						if (!"".equals(searchStr)) {
							mode = REFRESH;
							getData();
						} else {
							Toast.makeText(SearchVideoActivity.this,
									"查询作品名称不能为空", Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessageDelayed(0, 300);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Same guard as pull-down, but LOADMORE makes getData ask for curPage + 1.
						if (!"".equals(searchStr)) {
							mode = LOADMORE;
							getData();
						} else {
							Toast.makeText(SearchVideoActivity.this,
									"查询作品名称不能为空", Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessageDelayed(0, 300);
						}
					}
				});
		// Inner ListView of the pull-to-refresh widget; dataList is the list that getData fills
		// and that the item click reads by position.
		mListView = mPullToRefreshListView.getRefreshableView();
		dataList = new ArrayList<VideoItemMod>();
		mAdapter = new SearchVideoAdapt(this, dataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchVideoActivity.this,
						VideoDetailActivity.class);
				// 列表带有下拉刷新头部，位置需减一
				intent.putExtra("itemMod",(Serializable) dataList.get(
						position - 1));
				startActivity(intent);
			}
		});
		// Used in getData to turn the "programs" string into a list of VideoItemMod.
		gson = new Gson();
		objectMapper = new ObjectMapper();
		etSearch.setOnEditorActionListener(onEditorActionListener);
		etSearch.addTextChangedListener(textWatcher);
		historyGridView.setOnItemClickListener(mItemClickListener);
	}

	/**
	 * 设置历史搜索栏
	 */
	private void setHisGridData() {
		// A non-empty history binds the adapter and sets isRecord so that isShowZwss shows the
		// grid; a null or empty history shows the placeholder instead.
		searchHis = dbHelperUtil.getSearchHis();
		if (searchHis != null && searchHis.size() > 0) {
			hisAdapter.setData(searchHis);
			historyGridView.setAdapter(hisAdapter);
			isRecord = true;
			isShowZwss();
		} else {
			isRecord = false;
			isShowZwss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Search icon path: the trimmed text must be non-empty and shorter than 15 characters (14
		// is accepted, 15 or more is rejected with a toast). It is saved to the database and the
		// history is reloaded before page 1 is fetched and the result list replaces the history
		// panel.
		case R.id.iv_search:
			hideSoftInputMethod();
			searchStr = etSearch.getText().toString().trim();
			if (!TextUtils.isEmpty(searchStr)) {
				if (searchStr.length() < 15) {
					dbHelperUtil.addSearch(searchStr);
					searchHis = dbHelperUtil.getSearchHis();
					hisAdapter.setData(searchHis);
					historyGridView.setAdapter(hisAdapter);
					isRecord = true;
					isShowZwss();
					mode = REFRESH;
					getData();
					recordingLayer.setVisibility(View.GONE);
					mPullToRefreshListView.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(SearchVideoActivity.this, "关键字长度不得大于15",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SearchVideoActivity.this, "查询作品名称不能为空",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_cancel:
			// Cancel closes the screen only when the history panel is showing and the list is
			// hidden; from the results, it goes back to the history panel instead.
			if (recordingLayer.getVisibility() == View.VISIBLE
					&& mPullToRefreshListView.getVisibility() == View.GONE) {
				finish();
			} else {
				recordingLayer.setVisibility(View.VISIBLE);
				mPullToRefreshListView.setVisibility(View.GONE);
				hisAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.remove_his:
			// Clears both the stored history and searchHis, then sets isRecord to false, so the
			// grid refreshes and the placeholder text is shown.
			if (searchHis.size() > 0) {
				dbHelperUtil.deleteAllSearch();
				searchHis.clear();
				isRecord = false;
				hisAdapter.notifyDataSetChanged();
				isShowZwss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏软件盘
	 */
	public void hideSoftInputMethod() {
		// Flag 0 hides the keyboard without any extra hide conditions.
		mInputManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
	}

	OnEditorActionListener onEditorActionListener = new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Reacts only to IME_NULL, the action id passed when the enter key is pressed. Unlike
			// the icon path, this applies no length limit and adds the term to searchHis in memory
			// rather than to the database.
			if (actionId == EditorInfo.IME_NULL) {
				searchStr = etSearch.getText().toString().trim();
				if (! "".equals(searchStr)) {
					hideSoftInputMethod();
					mode = REFRESH;
					getData();
					searchHis.add(searchStr);
					recordingLayer.setVisibility(View.GONE);
					mPullToRefreshListView.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(SearchVideoActivity.this, "查询作品名称不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
			// Returning false leaves the event to the editor's default handling.
			return false;
		}
	};

	/**
	 * Hot keywords appended by getHotData; hot grid clicks index into this list by position.
	 */
	ArrayList<String> mHosGridData = new ArrayList<String>();

	private OnItemClickListener hotGridViewiClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only fills the box; no search runs until the icon or the enter key is used.
			etSearch.setText(mHosGridData.get(position));
		}
	};

	/**
	 * 获取热门搜索数据
	 */
	private void getHotData() {
		// GET for the hot keywords; a failure hides the whole hot section (its title, both gray
		// lines and the grid).
		mHttpUtils.send(HttpMethod.GET, Global.getJsonBaseUrl()
				+ "search.json", new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				mHotTipsTextView.setText("未找到相关热门");
				mProgressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i(TAG, msg);
				Log.e(TAG, "热门搜索数据请求失败");
				rmssTitle.setVisibility(View.GONE);
				grayLine1.setVisibility(View.GONE);
				grayLine2.setVisibility(View.GONE);
				hotGridView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mProgressBar.setVisibility(View.INVISIBLE);
				Log.i(TAG, responseInfo.result);
				String json = responseInfo.result;
				try {
					JSONObject jObj = new JSONObject(json);
					// Expects an object whose "topSearch" array holds strings, each appended to
					// mHosGridData. The click listener is attached only once the data is in place;
					// a parse error is just printed and the section keeps its empty view.
					JSONArray array = jObj.getJSONArray("topSearch");
					for (int i = 0; i < array.length(); i++) {
						mHosGridData.add(array.getString(i));
					}
					SearchItemAdapter hotAdapter = new SearchItemAdapter(
							SearchVideoActivity.this);
					hotAdapter.setData(mHosGridData);
					hotGridView.setAdapter(hotAdapter);
					hotGridView.setOnItemClickListener(hotGridViewiClickListener);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取网络数据
	 */
	private void getData() {
		// The page value depends on mode: REFRESH sends "1", LOADMORE sends curPage + 1, so with
		// curPage 3 it sends "4". If mode is neither, no page parameter is added.
		RequestParams params = new RequestParams("utf-8");
		try {
			// Encodes with the default charset and decodes as UTF-8, which leaves the text
			// unchanged when the default charset is UTF-8, as it is on Android.
			searchStr = new String(searchStr.getBytes(), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.addBodyParameter("searchCondition.keywords", searchStr);
		if (mode == REFRESH) {
			params.addBodyParameter("searchCondition.page", "1");
		} else if (mode == LOADMORE) {
			params.addBodyParameter("searchCondition.page", (curPage + 1) + "");
		}
		// POSTs keywords and page to the service base URL plus "searchNewsAction!searchPhone.do".
		mHttpUtils.send(
				HttpMethod.POST,
				Global.getServiceBaseUrl()
						+ "searchNewsAction!searchPhone.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						mTipsTextView.setText("没有相关节目");
						mProgressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mProgressBar.setVisibility(View.INVISIBLE);
						Log.e("res", responseInfo.result);
						// The pull header is closed on every successful response, before parsing,
						// so a parse error cannot leave it spinning.
						mPullToRefreshListView.onRefreshComplete();
						JSONObject res;
						try {
							res = new JSONObject(responseInfo.result);
							dataListTemp = null;
							// Only a status of "success" is parsed; the programs come as a JSON
							// string under data.programs and are read with a TypeToken for
							// ArrayList<VideoItemMod>.
							if (res.getString("status").equals("success")) {
								JSONObject data = res.getJSONObject("data");
								dataListTemp = gson
										.fromJson(
												data.getString("programs"),
												new TypeToken<ArrayList<VideoItemMod>>() {
												}.getType());
							}
							// These steps run whatever the status was. REFRESH resets curPage to 1
							// and empties the list; LOADMORE advances curPage even when nothing
							// was parsed, so after page 2 loads the next pull-up asks for 3.
							if (mode == REFRESH) {
								curPage = 1;
								dataList.clear();
							} else if (mode == LOADMORE) {
								curPage++;
							}
							// Stays null unless this response succeeded and was parsed, and then
							// nothing is appended.
							if (dataListTemp != null) {
								dataList.addAll(dataListTemp);
							}
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure, curPage and dataList are untouched, so pulling again asks
						// for the same page.
						Toast.makeText(SearchVideoActivity.this, "查询请求失败",
								Toast.LENGTH_SHORT).show();
						mProgressBar.setVisibility(View.INVISIBLE);
						mPullToRefreshListView.onRefreshComplete();
					}
				});
	}

	private OnItemClickListener mItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Uses the tapped history cell's view tag as the keyword.
			etSearch.setText((String) view.getTag());
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 0, sent by the empty-term pull paths, is handled.
			if (msg.what == 0) {
				mPullToRefreshListView.onRefreshComplete();
			}
		}
	};

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the box brings back the history panel; typing never starts a search by
			// itself.
			if (s.toString().equals("")) {
				recordingLayer.setVisibility(View.VISIBLE);
				mPullToRefreshListView.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * When isRecord is true, the history grid is shown and zwssText hidden; when false, the
	 * reverse.
	 */
	private void isShowZwss() {
		if (isRecord) {
			historyGridView.setVisibility(View.VISIBLE);
			zwssText.setVisibility(View.GONE);
		} else {
			historyGridView.setVisibility(View.GONE);
			zwssText.setVisibility(View.VISIBLE);
		}
	}
}
