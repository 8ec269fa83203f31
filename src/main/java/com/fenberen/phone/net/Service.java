/*
 * Declares the Retrofit HTTP endpoints the app calls, each returning an RxJava Flowable that emits
 * the decoded reply. Most calls post form-encoded fields, either from a HashMap passed whole
 * through @FieldMap or as a single ids field. Single-object replies decode into IndexModel and
 * list replies into ResListModel. The two JSON-body login calls send and receive AppBaseResult,
 * and two GET calls take query parameters. If the OkHttp client uses DataInterceptor, every call
 * here carries its userId header, and array replies arrive wrapped in a data object.
 */
package com.fenberen.phone.net;

import com.fenberen.phone.base.AppBaseResult;
import com.fenberen.phone.model.IndexModel;
import com.fenberen.phone.model.ResListModel;
import com.fenberen.phone.model.UserInfoModel;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Service {
    // 验证码
    @FormUrlEncoded
    @POST("bizLoginActionS!send.action")
    Flowable<IndexModel<HashMap<String,Object>>> sendsms(@FieldMap HashMap<String, Object> map);

    // 输入验证码登录
    @FormUrlEncoded
    @POST("bizLoginActionS!logins.action")
    Flowable<IndexModel<HashMap<String,Object>>> phoneDynamicLogin(@FieldMap HashMap<String, String> map);

    // 机构登陆
    @FormUrlEncoded
    @POST("bizLoginActionS!logins.action")
    Flowable<IndexModel<HashMap<String,Object>>> institutionalUsersLogin(@FieldMap HashMap<String, String> map);

    // 修改头像
    @FormUrlEncoded
    @POST("bizUserCenter_getPortraitForApp.action")
    Flowable<IndexModel<HashMap<String,Object>>> modifyUserInfo(@FieldMap HashMap<String, String> map);

    // 广告
    @POST("sysAppSpalshAction!appSpalshForAPP.action")
    Flowable<IndexModel<HashMap<String,Object>>> getServerAd();

    // 直播数据
    @POST("indexAction!findOnline.action")
    Flowable<IndexModel<HashMap<String,Object>>> getLiveData();

    /**
     * Posts the caller's map to getTypeList2 and decodes a list reply. Unlike getTypeList below,
     * which sends one int as the ids field, the caller picks every field name here. Retrofit
     * form-encodes each entry, so a map of ids=3 and page=1 is sent as the body ids=3&page=1, in
     * the map's iteration order.
     */
    @FormUrlEncoded
    @POST("logicProgram_getTypeList2.action")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getPagerData(@FieldMap HashMap<String, String> map);

    // 媒资侦测数据来源
    @FormUrlEncoded
    @POST("logicProgram_getTypeList.action")
    Flowable<ResListModel<List<HashMap<String,Object>>>> getTypeList(@Field("ids") int id);

    //newretrofit-国粹详情列表
    @FormUrlEncoded
    @POST("logicProgram_findDataS.action")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getFragmentData(@FieldMap HashMap<String, String> map);

    /**
     * Uses the same endpoint and signature as getOperaMiscellaneousMallTabLayoutData, so the two
     * calls differ only in the fields put into the map. The reply decodes as a ResListModel
     * holding a list of maps, one map per JSON object. Gson leaves the values in its generic
     * types: numbers arrive as Double and nested objects as maps, so callers must convert an id
     * such as 12 back from 12.0.
     */
    @FormUrlEncoded
    @POST("bizOperaActionS!findCategorys.action")
    Flowable<ResListModel<List<HashMap<String,Object>>>> getOperaOnlineClassifyType(@FieldMap HashMap<String, String> map);

    //newretrofit-国粹详情列表
    @FormUrlEncoded
    @POST("bizOperaActionS!findOperaByCategoryID.action")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getOperaOnlineRecycleViewData(@FieldMap HashMap<String, String> map);

    //newretrofit-按照年份降序 综艺、戏曲-专栏
    @FormUrlEncoded
    @POST("bizOperaActionS!findCategorys.action")
    Flowable<ResListModel<List<HashMap<String,Object>>>> getOperaMiscellaneousMallTabLayoutData(@FieldMap HashMap<String, String> map);

    //newretrofit-按照年份降序 综艺、戏曲-专栏列表数据
    @FormUrlEncoded
    @POST("bizOperaActionS!findOperaByCategoryID.action")
    Flowable<ResListModel<List<HashMap<String,Object>>>> getOperaMiscellaneousMallPagerData(@FieldMap HashMap<String, String> map);

    //newretrofit-加载戏曲 新谈录数据
    @FormUrlEncoded
    @POST("bizRecommend_getNewTalk.action")
    Flowable<ResListModel<List<HashMap<String,Object>>>> getOperaNewTalkData(@FieldMap HashMap<String, String> map);

    //newretrofit-推荐数据
    @FormUrlEncoded
    @POST("bizOperaActionS!findRecommend.action")
    Flowable<ResListModel<List<HashMap<String,Object>>>> getRecommend(@FieldMap HashMap<String, String> map);

    //newretrofit-加载戏曲 新谈录数据，recyclerView
    @FormUrlEncoded
    @POST("bizTopic_getList.action")
    Flowable<ResListModel<List<HashMap<String,Object>>>> loadOperaNewTalkRecyclerViewData(@FieldMap HashMap<String, String> map);

    //newretrofit-保存浏览次数
    @FormUrlEncoded
    @POST("bizOperaDetailActionS!saveViewNum.action")
    Flowable<IndexModel<HashMap<String,Object>>> saveBrowseNum(@FieldMap HashMap<String, String> map);

    //newretrofit-戏曲详情列表数据
    @FormUrlEncoded
    @POST("bizOperaDetailActionS!findDetailByID.action")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getOperaAnimeParticularsData(@FieldMap HashMap<String, String> map);

    //newretrofit-戏曲详情推荐列表数据
    @FormUrlEncoded
    @POST("bizOperaDetailActionS!findRecommend.action")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getAnthologyData(@FieldMap HashMap<String, String> map);

    //newretrofit-戏曲详情集锦
    @FormUrlEncoded
    @POST("bizOperaDetailActionS!findFeatureDetailByID.action")
    Flowable<IndexModel<HashMap<String,Object>>> getHighlightsData(@FieldMap HashMap<String, String> map);

    //newretrofit-戏曲详情评论列表
    @FormUrlEncoded
    @POST("bizOperaDetailActionS!findComment.action")
    Flowable<ResListModel<List<HashMap<String,Object>>>> getParticularsCommentData(@FieldMap HashMap<String, String> map);

    //newretrofit-发表评论戏曲详情,视频详情评论
    @FormUrlEncoded
    @POST("bizOperaDetailActionS!saveComment.action")
    Flowable<IndexModel<HashMap<String,Object>>> addComment(@FieldMap HashMap<String, String> map);

    //newretrofit-收藏戏曲
    @FormUrlEncoded
    @POST("bizOperaDetailActionS!savecollect.action")
    Flowable<IndexModel<HashMap<String,Object>>> saveCollect(@FieldMap HashMap<String, String> map);

    //newretrofit-取消收藏戏曲
    @FormUrlEncoded
    @POST("bizOperaDetailActionS!delcollect.action")
    Flowable<IndexModel<HashMap<String,Object>>> cancelCollect(@FieldMap HashMap<String, String> map);

    //newretrofit-获取用户收藏列表
    @FormUrlEncoded
    @POST("bizCollect_execute.action")
    Flowable<ResListModel<List<HashMap<String,Object>>>> getCollectionData(@FieldMap HashMap<String, String> map);

    //newretrofit-删除收藏
    @FormUrlEncoded
    @POST("bizCollect_deleteColl.action")
    Flowable<IndexModel<HashMap<String,Object>>> cancelCollection(@FieldMap HashMap<String, String> map);

    //newretrofit- 获取个人中心资料
    @FormUrlEncoded
    @POST("bizUserCenter_getInfoBy.action")
    Flowable<UserInfoModel<HashMap<String,Object>>> getUserCenterInfo(@Field("ids") int id);

    //newretrofit- 修改个人中心资料
    @FormUrlEncoded
    @POST("bizUserCenter_updateSetting.action")
    Flowable<IndexModel<HashMap<String,Object>>> modificationUserInfo(@FieldMap HashMap<String, String> map);

    //newretrofit- 查询个人消息
    @FormUrlEncoded
    @POST("bizComment_getComm.action")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getCommentData(@FieldMap HashMap<String, String> map);

    //newretrofit- 删除评论
    @FormUrlEncoded
    @POST("bizComment_deleteComm.action")
    Flowable<IndexModel<HashMap<String, Object>>> deleteComment(@Field("ids") int id);

    //newretrofit- 保存用户行为
    @FormUrlEncoded
    @POST("indexAction!saveUserbehavior.action")
    Flowable<IndexModel<HashMap<String, Object>>> saveUserBehavior(@FieldMap HashMap<String, String> map);

    //newretrofit- 搜索
    @FormUrlEncoded
    @POST("indexAction!search.action")
    Flowable<ResListModel<List<HashMap<String, Object>>>> doSearch(@FieldMap HashMap<String, String> map);

    //newretrofit-获取版本信息
    @FormUrlEncoded
    @POST("sysAppVersionAction!getAppVersionByTypeForAPP.action")
    Flowable<IndexModel<HashMap<String,Object>>> getVersionInfo(@FieldMap HashMap<String, String> map);

    //newretrofit-获取企业作者数据
    @FormUrlEncoded
    @POST("bizWorksAuthorS_getWorks.action")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getProductionData(@FieldMap HashMap<String, String> map);

    //newretrofit-删除企业作者数据
    @FormUrlEncoded
    @POST("bizWorksAuthorS_delWorks.action")
    Flowable<IndexModel<HashMap<String,Object>>> deleteProduction(@FieldMap HashMap<String, String> map);

    //newretrofit-实名认证
    @FormUrlEncoded
    @POST("bizUserCenter_realForApp.action")
    Flowable<IndexModel<HashMap<String,Object>>> certificationOne(@FieldMap HashMap<String, String> map);

    //newretrofit-相声-直播详情数据
    @FormUrlEncoded
    @POST("bizOperaDetailActionS!findLiveDetailByID.action")
    Flowable<IndexModel<HashMap<String,Object>>> getLiveParticularsData(@FieldMap HashMap<String, String> map);

    //newretrofit-相声-点播详情数据
    @FormUrlEncoded
    @POST("bizOperaDetailActionS!findProgramDetailByID.action")
    Flowable<IndexModel<HashMap<String,Object>>> getResourceTwoParticularsData(@FieldMap HashMap<String, String> map);

    //机构登录
    @FormUrlEncoded
    @POST("api/third/activity/postUserLogin")
    Flowable<IndexModel<HashMap<String, Object>>> orgLogin(@Field("userName")String userName, @Field("password")String password);

    // 获取登录session
    @POST("api/smsLogin")
    Flowable<AppBaseResult> smsLogin(@Body AppBaseResult result);

    @POST("api/login")
    Flowable<AppBaseResult> login(@Body AppBaseResult result);

    //微信第三方登录获取openId
    @GET("sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&grant_type=authorization_code")
    Flowable<IndexModel<HashMap<String, Object>>> getOpenId(@Query("code") String code);

    //获取userInfo
    @GET("sns/userinfo?&lang=zh_CN")
    Flowable<IndexModel<HashMap<String, Object>>> getWXuserInfo(@Query("access_token") String id, @Query("openid") String name);

    //微信第三方登录
    @FormUrlEncoded
    @POST("bizLoginActionS!logins.action")
    Flowable<IndexModel<HashMap<String, Object>>> thirdPartyLogin(@FieldMap HashMap<String , String> loginParams);
}
