/*
 * Shows a filterable, pageable list of video items fetched from the service's gcwFilterNew.do
 * endpoint. On start it runs a config task whose result fills three radio groups with filter
 * options, checks the first option in each, and then loads page one. After that, every pull-down,
 * pull-up or option change calls getData, which turns the checked option of each visible,
 * non-empty group into query parameters. Responses are parsed into dataList, which the adapter
 * shares, while curPage records the last page appended. Progress display is delegated to the host
 * activity, which must be a BaseFragmentActivity.
 */
package com.fenberen.phone;

import com.fenberen.phone.application.MyApp;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenberen.phone.adapt.SearchVideoAdapt;
import com.fenberen.phone.base.BaseFragment;
import com.fenberen.phone.base.BaseFragmentActivity;
import com.fenberen.phone.model.GcwConfigBean;
import com.fenberen.phone.model.GcwConfigItemBean;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.service.AsyncPostExecute;
import com.fenberen.phone.syncTask.GcwConfigTask;
import com.fenberen.phone.util.Global;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Work extends BaseFragment {

	private static final String TAG = Fragment_Work.class.getSimpleName();

	/**
	 * Mode flags passed to getData: REFRESH reloads from page 1 and replaces the list, while
	 * LOADMORE requests the page after curPage and appends it.
	 */
	private int REFRESH = 111, LOADMORE = 222;

	/**
	 * Last page appended to dataList; it rises only after a load-more returns at least one item
	 * and is reset to 1 by every successful refresh.
	 */
	private int curPage = 1;

	@ViewInject(value = R.id.empty)
	private ImageView empytView;

	@ViewInject(value = R.id.pb)
	private ProgressBar mProgressBar;

	/**
	 * 下拉刷新控件
	 */
	@ViewInject(R.id.lv_listview)
	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * PullToRefresh Listiview 中的listview
	 */
	private ListView mListView;

	/**
	 * 搜索适配器
	 */
	private SearchVideoAdapt mAdapter;

	/**
	 * 数据集合
	 */
	private ArrayList<VideoItemMod> dataList;

	/**
	 * Holds only the most recently parsed page until it is merged into dataList.
	 */
	private ArrayList<VideoItemMod> dataListTemp;

	@ViewInject(R.id.rg_1)
	private RadioGroup mRadioGroup1;

	@ViewInject(R.id.rg_2)
	private RadioGroup mRadioGroup2;

	@ViewInject(R.id.rg_3)
	private RadioGroup mRadioGroup3;

	private HttpUtils mHttpUtisl;

	private Gson gson = new Gson();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_work, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initWidget();
	}

	/**
	 * Pixel sizes for radio-button spacing and minimum width; they are set in initWidget before
	 * any button is built.
	 */
	private int _2dp, _44dp;

	private void initWidget() {
		_2dp = MyApp.dp2px(getActivity(), 2);
		_44dp = MyApp.dp2px(getActivity(), 44);
		// Fills the @ViewInject fields from the inflated layout; every view access below depends
		// on this running first.
		ViewUtils.inject(this, getView());
		mHttpUtisl = new HttpUtils();
		mHttpUtisl.configResponseTextCharset("utf-8");
		// Turns on the shared xUtils cache for GET, so repeated identical filter URLs may be
		// answered from the cache.
		HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, true);

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(REFRESH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(LOADMORE);
			}

		});
		// BOTH enables pull-down (refresh) and pull-up (load more) on the same list.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView = mPullToRefreshListView.getRefreshableView();
		dataList = new ArrayList<VideoItemMod>();
		// The adapter keeps this same dataList instance, so later clear/addAll plus
		// notifyDataSetChanged update the view without building a new adapter.
		mAdapter = new SearchVideoAdapt(getActivity(), dataList);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is shifted down by one so it lines up with adapter indexes, because
				// the refreshable list carries a leading header row; a null item is ignored.
				VideoItemMod itemMod = mAdapter.getItem(position - 1);
				if (itemMod != null) {
					Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
					// The item's type is set to "1" before it goes to the detail screen, whatever
					// value it held.
					itemMod.PROGRAM_TYPE = "1"; // 强制
					intent.putExtra("itemMod", itemMod);
					startActivity(intent);
				}
			}
		});
		// Loads the filter options; its callback builds the radio groups and starts the first data
		// load.
		gcwConfigTask = new GcwConfigTask(gcwPost);
		gcwConfigTask.execute(true);

	}

	GcwConfigTask gcwConfigTask;

	@Override
	public void onDestroy() {
		// Stops the config task when the fragment is destroyed.
		if (gcwConfigTask != null) {
			gcwConfigTask.cancel(true);
		}
		super.onDestroy();
	}

	private void getData(final int mode) {
		GcwConfigItemBean bean1 = null, bean2 = null, bean3 = null;

		// A group counts only when it has options and its parent row is visible; choosing the
		// activity option hides the rows of groups 2 and 3, so they drop out of the query.
		if (mRadioGroup1.getChildCount() > 0 && ((View) mRadioGroup1.getParent()).getVisibility() == View.VISIBLE) {
			bean1 = (GcwConfigItemBean) mRadioGroup1.findViewById(mRadioGroup1.getCheckedRadioButtonId()).getTag();
		}
		if (mRadioGroup2.getChildCount() > 0 && ((View) mRadioGroup2.getParent()).getVisibility() == View.VISIBLE) {
			bean2 = (GcwConfigItemBean) mRadioGroup2.findViewById(mRadioGroup2.getCheckedRadioButtonId()).getTag();
		}
		if (mRadioGroup3.getChildCount() > 0 && ((View) mRadioGroup3.getParent()).getVisibility() == View.VISIBLE) {
			bean3 = (GcwConfigItemBean) mRadioGroup3.findViewById(mRadioGroup3.getCheckedRadioButtonId()).getTag();
		}

		HashMap<String, String> params = new HashMap<String, String>();
		// Example: with curPage 2, REFRESH sends page=1 and LOADMORE sends page=3.
		if (mode == REFRESH) {
			params.put("page", "1");
		} else if (mode == LOADMORE) {
			params.put("page", (curPage + 1) + "");
		}
		// Groups 1 and 3 skip an option named 全部, which then adds no parameter; group 2 adds its
		// option whenever the key is non-empty.
		if (bean1 != null && !bean1.name.equals("全部") && !TextUtils.isEmpty(bean1.key)) {
			params.put((String) bean1.key, (String) bean1.value);
			Log.e(TAG, "key = " + bean1.key + " ; value = " + bean1.value);
		}
		if (bean2 != null && !TextUtils.isEmpty(bean2.key)) {
			params.put((String) bean2.key, (String) bean2.value);
			Log.e(TAG, "key = " + bean2.key + " ; value = " + bean2.value);
		}
		if (bean3 != null && !bean3.name.equals("全部") && !TextUtils.isEmpty(bean3.key)) {
			params.put((String) bean3.key, (String) bean3.value);
			Log.e(TAG, "key = " + bean3.key + " ; value = " + bean3.value);
		}
		// Builds the GET URL from the base address plus the collected page and filter parameters.
		String url = com.fenberen.phone.util.HttpUtils.DecodeToUrl(Global.getServiceBaseUrl() + "gcwFilterNew.do", params);
		Log.e(TAG, url);

		mHttpUtisl.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress("正在读取数据...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// A null activity means the fragment is no longer attached, so the response is
				// dropped without touching any views.
				if (getActivity() == null) {
					return;
				}
				// Stops the pull indicator and both progress displays before parsing, so they end
				// even if parsing fails.
				mPullToRefreshListView.onRefreshComplete();
				mProgressBar.setVisibility(View.INVISIBLE);
				dismissProgress();
				try {
					Log.e("res", response.result);
					// Drops any text before the first brace so JSONObject can parse the rest; for
					// example "xy{...}" gives index 2 and keeps "{...}", while an index of 0 or -1
					// keeps the whole string.
					response.result = response.result.substring(response.result.indexOf("{") > 0 ? response.result
							.indexOf("{") : 0);
					JSONObject res = new JSONObject(response.result);
					// A status other than success leaves the list unchanged.
					if (res.getString("status").equals("success")) {
						JSONObject data = res.getJSONObject("data");
						dataListTemp = gson.fromJson(data.getString("programs"),
								new TypeToken<ArrayList<VideoItemMod>>() {
								}.getType());
						// A refresh replaces the list even when the page is empty or null, which
						// leaves an empty list on screen.
						if (mode == REFRESH) {
							dataList.clear();
							curPage = 1;
							if (dataListTemp == null) {
								dataListTemp = new ArrayList<VideoItemMod>();
							}
						} else {
							// On load more, a null or empty page means there is no further data:
							// curPage stays put and the list is unchanged.
							if (dataListTemp == null) {
								MyApp.toast(getActivity(), "已经是最后一页");
								return;
							}
							if (dataListTemp.size() == 0) {
								MyApp.toast(getActivity(), "已经是最后一页");
								return;
							}
							// Example: with curPage 2, page 3 is requested; if it returns items,
							// curPage becomes 3.
							curPage++;
						}
						dataList.addAll(dataListTemp);
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing field is only printed, and the list keeps its
					// previous contents.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "筛选网络请求失败", Toast.LENGTH_SHORT).show();
				mPullToRefreshListView.onRefreshComplete();
				mProgressBar.setVisibility(View.INVISIBLE);
				dismissProgress();
			}
		});
	}

	/**
	 * Callback of the config task; only a successful result rebuilds the filters, and a failed one
	 * leaves the groups as they were with no data load.
	 */
	private AsyncPostExecute<GcwConfigBean> gcwPost = new AsyncPostExecute<GcwConfigBean>() {
		@Override
		public void onCancelled() {
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(boolean isOk, GcwConfigBean result) {
			if (isOk) {
				// Existing buttons are removed first so that a rerun does not duplicate the
				// options.
				mRadioGroup1.removeAllViews();
				mRadioGroup2.removeAllViews();
				mRadioGroup3.removeAllViews();
				// groups fill the first row, stageType the second and citys the third; each button
				// carries its bean as a tag for getData to read.
				for (GcwConfigItemBean bean : result.groups) {
					getRadioButton(bean, mRadioGroup1);
				}
				for (GcwConfigItemBean bean : result.stageType) {
					getRadioButton(bean, mRadioGroup2);
				}
				for (GcwConfigItemBean bean : result.citys) {
					getRadioButton(bean, mRadioGroup3);
				}
				((RadioButton) mRadioGroup1.getChildAt(0)).setChecked(true);
				((RadioButton) mRadioGroup2.getChildAt(0)).setChecked(true);
				((RadioButton) mRadioGroup3.getChildAt(0)).setChecked(true);
				// Listeners are attached only after the first buttons are checked, so that setup
				// does not trigger loads; the single getData below performs the first load.
				mRadioGroup1.setOnCheckedChangeListener(onCheckedChange);
				mRadioGroup2.setOnCheckedChangeListener(onCheckedChange);
				mRadioGroup3.setOnCheckedChangeListener(onCheckedChange);

				getData(REFRESH);
			}
		}
	};

	/**
	 * Inflating with the group as parent but not attached gives the button RadioGroup layout
	 * params, which the cast after addView relies on.
	 */
	private RadioButton getRadioButton(GcwConfigItemBean bean, RadioGroup group) {
		RadioButton button = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.gcw_select_radiobutton,
				group, false);
		group.addView(button);
		RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) button.getLayoutParams();
		// Each button gets a 2dp margin and 2dp padding on each side and a 44dp minimum width.
		params.setMargins(_2dp, 0, _2dp, 0);
		button.setLayoutParams(params);
		button.setPadding(_2dp, 0, _2dp, 0);
		button.setMinWidth(_44dp);
		button.setGravity(Gravity.CENTER);
		button.setText(bean.name);
		button.setTag(bean);
		return button;
	}

	private RadioGroup.OnCheckedChangeListener onCheckedChange = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A change in any of the three groups lands here; the tag of the checked button gives
			// its option.
			GcwConfigItemBean bean = (GcwConfigItemBean) group.findViewById(checkedId).getTag();
			// The option named 活动辅导 hides the parent rows of groups 2 and 3, and any other option
			// shows them again, which decides whether getData includes those groups.
			if (bean.name.equals("活动辅导")) {
				((View) mRadioGroup2.getParent()).setVisibility(View.GONE);
				((View) mRadioGroup3.getParent()).setVisibility(View.GONE);
			} else {
				((View) mRadioGroup2.getParent()).setVisibility(View.VISIBLE);
				((View) mRadioGroup3.getParent()).setVisibility(View.VISIBLE);
			}

			// Shows the inline bar as well as the dialog; both are hidden again when the request
			// ends.
			mProgressBar.setVisibility(View.VISIBLE);
			showProgress("正在读取数据...");
			getData(REFRESH);
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 273:
				mPullToRefreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/** The progress dialog is the host activity's (a BaseFragmentActivity). */
	private void showProgress(String msg) {
		((BaseFragmentActivity) getActivity()).showProgress(msg);
	}

	private void dismissProgress() {
		((BaseFragmentActivity) getActivity()).dismissProgress();
	}
}
