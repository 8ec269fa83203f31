/*
 * Fills the movie home tab from one JSON document. Once the activity exists, it finds its views
 * and makes an xUtils GET request to Global.getJsonBaseUrl() + "mobileapp_gcwds_home.js". The
 * response is cut to start at its first '{' and mapped by Jackson into a MianDataMod. Its gridList
 * feeds the auto-scrolling HomeFling carousel, and each entry of listDataMods becomes one
 * HomeVideo_Gcwds view added to homeVideoGroup. Tapping a carousel item opens VideoDetailActivity,
 * unless its CD and PD are both "0".
 */
package com.fenberen.phone;

import com.fenberen.phone.application.MyApp;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenberen.phone.adapter.HomeFlingAdapt;
import com.fenberen.phone.model.MainListDataMod;
import com.fenberen.phone.model.MianDataMod;
import com.fenberen.phone.model.VideoItemMod;
import com.fenberen.phone.util.Global;
import com.fenberen.phone.view.HomeFling;
import com.fenberen.phone.view.HomeVideo_Gcwds;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class Fragment_Movie extends Fragment implements AdapterView.OnItemClickListener {
    protected static final String TAG = Fragment_Movie.class.getSimpleName();

    private ProgressBar mProgressBar;
    private HomeFling mHomeFling;
    private HomeFlingAdapt mFlingAdapt;

    private LinearLayout homeVideoGroup;

    private MianDataMod cDataMod;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied
        // against the container.
        return inflater.inflate(R.layout.fragment_movie, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView, because getView() only returns the
        // inflated layout after onCreateView has returned.
        initWidget();
    }

    private void initWidget() {
        mProgressBar = (ProgressBar) getView().findViewById(R.id.pb);
        mHomeFling = (HomeFling) getView().findViewById(R.id.homeFling);
        homeVideoGroup = (LinearLayout) getView().findViewById(R.id.homeVideoGroup);
        getDataList();
    }

    /*---------------------get data list --------------------*/

    private HttpUtils httpUtils = null;

    private void getDataList() {
        httpUtils = new HttpUtils();
        // Turns off xUtils' GET response cache, so every load fetches the current home data
        // instead of a stored copy.
        httpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
        httpUtils.configResponseTextCharset("utf-8");

        Log.e("url", Global.getJsonBaseUrl() + "mobileapp_gcwds_home.js"  );

        httpUtils.send(HttpRequest.HttpMethod.GET, Global.getJsonBaseUrl() + "mobileapp_gcwds_home.js"  , new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                mProgressBar.setVisibility(View.INVISIBLE);
                try {
                    Log.e("res", arg0.result + "");
                    // Drops everything before the first '{', so, for example, the text abc{"k":1}
                    // becomes {"k":1}. If there is no '{', indexOf returns -1, substring throws,
                    // and the catch below shows the parse-error toast.
                    arg0.result = arg0.result.substring(arg0.result.indexOf("{"));
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode rootNode = mapper.readTree(arg0.result);
                    // treeToValue binds the parsed tree onto MianDataMod's fields.
                    cDataMod = mapper.treeToValue(rootNode, MianDataMod.class);
                    mFlingAdapt = new HomeFlingAdapt(getActivity(), cDataMod.gridList);
                    // The carousel's adapter and click listener are set only after data arrives,
                    // so onItemClick can rely on mFlingAdapt having been set.
                    mHomeFling.setAdapter(mFlingAdapt);
                    mHomeFling.setOnItemClickListener(Fragment_Movie.this);
                    mHomeFling.startAutoScroll();

                    if (cDataMod.listDataMods != null) {
                        // Clears earlier rows first, so a repeated load replaces the section views
                        // instead of appending duplicates.
                        homeVideoGroup.removeAllViews();
                        for (MainListDataMod dataMod : cDataMod.listDataMods) {
                            HomeVideo_Gcwds homeVideo = getHomeVideoView();

                            homeVideo.setUpData(dataMod);
                            homeVideoGroup.addView(homeVideo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyApp.toast(getActivity(), "数据解析异常");
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                mProgressBar.setVisibility(View.INVISIBLE);
                // The response can arrive after the fragment has been detached, when getActivity()
                // is null, so the toast is skipped in that case.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "请求数据失败，请检查网络连接", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 点击轮播图
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        VideoItemMod mod = mFlingAdapt.getItem(position);
        if (mod != null) {
            // An item whose CD and PD are both "0" gets a "coming soon" toast instead of opening a
            // detail page.
            if(mod.CD.equals("0") && mod.PD.equals("0")){
                Toast.makeText(getActivity(), "活动即将开始，敬请期待!", Toast.LENGTH_SHORT).show();
            }else{
                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                intent.putExtra("itemMod", mod);
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Each call builds a new row view, so every MainListDataMod gets its own instance.
     */
    private HomeVideo_Gcwds getHomeVideoView(){
        HomeVideo_Gcwds homeVideo = new HomeVideo_Gcwds(getActivity());
        return homeVideo;
    }

}
