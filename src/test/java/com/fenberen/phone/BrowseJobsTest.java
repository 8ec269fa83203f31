/*
 * Drives the app's browsing flows under Robolectric against the local server from AppRun: channel
 * categories, the opera zone and its lists, search, the programme detail page with comment,
 * collect and share, and the web page screen. Before each test, start() brings up the server and
 * launches MainActivity; tests then go from screen to screen with AppRun.next, wait on adapter
 * counts and toasts, and check server state over HTTP through api and fetch or, for user-behaviour
 * records, by reading the server's private list through reflection. Login skips the UI: logIn
 * writes the stored user records for the seed user with id 1 directly. Several screens are also
 * rebuilt with recreated to check their lists load again, and most helpers search views through
 * the Match predicate and find.
 */
package com.fenberen.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import cn.jzvd.JzvdStd;
import com.fenberen.phone.constant.AppConstant;
import com.fenberen.phone.setting.AppSetting;
import com.fenberen.phone.ui.activity.CommonParticularsActivity;
import com.fenberen.phone.ui.activity.CommonSecondLevelActivity;
import com.fenberen.phone.ui.activity.CommonThreeLevelActivity;
import com.fenberen.phone.ui.activity.SearchActivity;
import com.fenberen.phone.ui.activity.login.LoginActivity;
import com.fenberen.phone.ui.activity.operaAnime.OperaAnimeActivity;
import com.fenberen.phone.ui.activity.operaAnime.OperaMiscellaneousHallActivity;
import com.fenberen.phone.ui.activity.operaAnime.OperaNewTalkActivity;
import com.fenberen.phone.ui.activity.operaAnime.OperaOnlineActivity;
import com.fenberen.phone.ui.activity.web.DetailWebViewActivity;
import com.fenberen.phone.ui.fragment.HomeFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhouwei.mzbanner.MZBannerView;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import replacement.server.ReplacementServer;

/** Jobs 4-12: channel browsing, opera zone, search, the detail page (comment, collect, share) and the web page. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
    /**
     * The launched main screen, shared by the tests and the helpers that start from its tabs and
     * home page.
     */
    private MainActivity main;

    /** The main screen, as the splash opens it (StartJobsTest covers the splash itself). */
    @Before
    public void start() throws Exception {
        // The server is brought up and storage granted before MainActivity is launched.
        AppRun.server();
        AppRun.grantStorage();
        main = AppRun.launch(MainActivity.class, new Intent());
    }

    @Test
    public void channelButtonLeadsThroughCategoriesToAProgramme() throws Exception {
        tab("频道");
        main.findViewById(R.id.tv_ysss).performClick();
        // Replies to the type-list action are held back until hold(null), so the pull-up below
        // lands before the first page arrives; the grid must still fill once released.
        AppRun.server().hold("logicProgram_getTypeList2.action");
        Activity second = AppRun.next(main);
        assertEquals(CommonSecondLevelActivity.class, second.getClass());
        TabLayout tabs = second.findViewById(R.id.common_second_level_tablayout);
        // Two category tabs are expected, in the order checked below.
        AppRun.waitFor("the category tabs", () -> tabs.getTabCount() == 2);
        assertEquals("舞台艺术", tabs.getTabAt(0).getText().toString());
        assertEquals("书画摄影", tabs.getTabAt(1).getText().toString());
        // a pull up before the first page is in
        AppRun.drag(second.findViewById(R.id.common_pager_refreshlayout), 600, 560, 200, 200);
        AppRun.server().hold(null);
        RecyclerView grid = second.findViewById(R.id.common_pager_recyclerview);
        AppRun.waitFor("the sub-category grid", () -> AppRun.texts(grid).contains("话剧") && AppRun.texts(grid).contains("舞蹈"));
        // recreated builds a second screen from the same intent and re-creates it, and its grid
        // must load again.
        RecyclerView regrid = recreated(second).findViewById(R.id.common_pager_recyclerview);
        AppRun.waitFor("the grid after a rotation", () -> AppRun.texts(regrid).contains("话剧"));
        // The first grid cell opens the three-level screen for the stage-art category.
        grid.getChildAt(0).performClick();

        Activity third = AppRun.next(second);
        assertEquals(CommonThreeLevelActivity.class, third.getClass());
        assertEquals("舞台艺术", AppRun.text(third, R.id.tv_title));
        RecyclerView newest = list(third);
        // A page holds 12 programmes; scrolling far past the end loads the next page, which adds
        // one, to 13.
        AppRun.waitFor("the newest programmes", () -> adapterCount(newest) == 12);
        Activity rethird = recreated(third);
        AppRun.waitFor("the programmes after a rotation", () -> adapterCount(list(rethird)) == 12);
        assertTrue(AppRun.texts(newest.getChildAt(0)).contains("话剧《茶馆》第二幕"));
        newest.scrollBy(0, 100000);
        AppRun.waitFor("the second page", () -> adapterCount(newest) == 13);

        RadioGroup sort = third.findViewById(R.id.rg_sort);
        // The second radio button switches the sort; the visible list becomes a different
        // RecyclerView rather than being refilled, so list(third) is asked again until it differs
        // from newest.
        sort.getChildAt(1).performClick();
        AppRun.idle();
        AppRun.waitFor("the most viewed programmes", () -> list(third) != newest && adapterCount(list(third)) == 12);
        RecyclerView popular = list(third);
        assertTrue(AppRun.texts(popular.getChildAt(0)).contains("话剧《天下第一楼》"));
        popular.getChildAt(0).performClick();

        Activity detail = AppRun.next(third);
        assertEquals(CommonParticularsActivity.class, detail.getClass());
        // The detail screen receives the resource id and type as string extras.
        assertEquals("3007", detail.getIntent().getStringExtra("resourceId"));
        assertEquals("2", detail.getIntent().getStringExtra("resourceType"));
        TextView name = detail.findViewById(R.id.particulars_name);
        AppRun.waitFor("the programme", () -> name.getText().length() > 0);
        assertEquals("话剧《天下第一楼》", name.getText().toString());
        // The player address is built from the resource's id under the media host's phone_mp4
        // path.
        assertEquals("http://media.example/standard/phone_mp4/res/3007.mp4", playerUrl(detail));
    }

    @Test
    public void operaZoneShowsItsSectionsAndOpensThem() throws Exception {
        tab("频道");
        main.findViewById(R.id.tv_xqdm).performClick();
        Activity opera = AppRun.next(main);
        assertEquals(OperaAnimeActivity.class, opera.getClass());
        // Opening the opera zone shows an intro dialog at once; cancelling it closes it and leaves
        // questions_ll shown.
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        intro.findViewById(R.id.dialog_cancel).performClick();
        AppRun.idle();
        assertTrue(!intro.isShowing() && opera.findViewById(R.id.questions_ll).isShown());

        ViewGroup live = opera.findViewById(R.id.opera_online_recommend);
        ViewGroup talks = opera.findViewById(R.id.opera_new_talk_content);
        TabLayout tabs = opera.findViewById(R.id.opera_miscellaneous_hall_tablayout);
        // All sections load from separate replies, so the wait covers them together: two banners
        // of 3 pages, 3 talk rows, the live card's title and 2 hall tabs.
        AppRun.waitFor("the opera sections", () -> pages(opera.findViewById(R.id.opera_anime_banner)) == 3
                && pages(opera.findViewById(R.id.opera_online_banner)) == 3 && talks.getChildCount() == 3
                && AppRun.texts(live).contains("新春戏曲晚会直播") && tabs.getTabCount() == 2);
        assertEquals("相声", tabs.getTabAt(0).getText().toString());
        assertTrue(AppRun.texts(talks.getChildAt(0)).contains("寻找最美戏曲声音"));
        RecyclerView mall = opera.findViewById(R.id.opera_miscellaneous_mall_pager_recyclerview);
        // Both the adapter count and the laid-out children must be 2, so the second row exists to
        // be clicked.
        AppRun.waitFor("the 相声 list", () -> adapterCount(mall) == 2 && mall.getChildCount() == 2);
        assertTrue(AppRun.texts(mall.getChildAt(0)).contains("相声《卖布头》"));
        RecyclerView remall = recreated(opera).findViewById(R.id.opera_miscellaneous_mall_pager_recyclerview);
        AppRun.waitFor("the 相声 list after a rotation", () -> adapterCount(remall) == 2);

        // The banner's first laid-out page opens programme 6001 of type 4; the live row opens 5001
        // of type 5 and the hall's second row 6017 of type 4.
        bannerPage(opera.findViewById(R.id.opera_anime_banner)).performClick();
        AppRun.assertDetail(opera, "6001", "4");
        live.getChildAt(0).performClick();
        AppRun.assertDetail(opera, "5001", "5");
        mall.getChildAt(1).performClick();
        AppRun.assertDetail(opera, "6017", "4");
        // A talk row opens the web page screen instead of a detail, with the topic's id in the
        // address.
        talks.getChildAt(0).performClick();
        Intent web = shadowOf(opera).getNextStartedActivity();
        assertEquals(DetailWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.media-portal.example/h5/topic.html?topic_id=7001", web.getStringExtra("URL"));

        // The live row is opened once more, this time to check the detail screen it starts.
        live.getChildAt(0).performClick();
        Activity detail = AppRun.next(opera);
        TextView name = detail.findViewById(R.id.particulars_name);
        AppRun.waitFor("the live programme", () -> name.getText().length() > 0);
        assertEquals("新春戏曲晚会直播", name.getText().toString());
        assertEquals("http://media.example/standard/phone_mp4/live/5001.mp4", playerUrl(detail));
    }

    @Test
    public void operaOnlineNewTalkAndHallListsFilterAndOpen() throws Exception {
        tab("频道");
        main.findViewById(R.id.tv_xqdm).performClick();
        Activity opera = AppRun.next(main);

        opera.findViewById(R.id.opera_online_more).performClick();
        Activity online = AppRun.next(opera);
        assertEquals(OperaOnlineActivity.class, online.getClass());
        RecyclerView operas = online.findViewById(R.id.opera_online_recycleview);
        // title returns an empty string until the row is laid out, so the wait never fails on a
        // missing child.
        AppRun.waitFor("the newest operas", () -> adapterCount(operas) == 12 && title(operas, 1).contains("越剧《梁山伯与祝英台》"));
        // choose opens the bar's first drop-down and taps the entry with this text.
        choose(online.findViewById(R.id.opera_online_sort), "人气最高");
        AppRun.waitFor("the most viewed operas", () -> title(operas, 1).contains("京剧《霸王别姬》"));
        choose(online.findViewById(R.id.opera_online_classify), "黄梅戏");
        // Filtering by 黄梅戏 leaves a single opera, which opens 6015 of type 4.
        AppRun.waitFor("the 黄梅戏 operas", () -> adapterCount(operas) == 1 && title(operas, 0).contains("黄梅戏《天仙配》"));
        operas.getChildAt(0).performClick();
        AppRun.assertDetail(online, "6015", "4");

        opera.findViewById(R.id.opera_new_talk_more).performClick();
        Activity talk = AppRun.next(opera);
        assertEquals(OperaNewTalkActivity.class, talk.getClass());
        RecyclerView topics = talk.findViewById(R.id.opera_new_talk_recyclerview);
        AppRun.waitFor("the topics", () -> adapterCount(topics) == 3);
        choose(talk.findViewById(R.id.opera_new_talk_classify), "活动已结束");
        // The "ended" filter leaves one topic, and tapping it hands the topic's address to the web
        // page screen.
        AppRun.waitFor("the ended topics", () -> adapterCount(topics) == 1 && title(topics, 0).contains("中秋戏曲擂台"));
        topics.getChildAt(0).performClick();
        assertEquals("http://www.media-portal.example/h5/topic.html?topic_id=7003",
                shadowOf(talk).getNextStartedActivity().getStringExtra("URL"));

        opera.findViewById(R.id.opera_miscellaneous_hall_more).performClick();
        Activity hall = AppRun.next(opera);
        assertEquals(OperaMiscellaneousHallActivity.class, hall.getClass());
        TabLayout tabs = hall.findViewById(R.id.opera_miscellaneous_hall_tablayout);
        AppRun.waitFor("the hall tabs", () -> tabs.getTabCount() == 2);
        // The hall list lives in a page of the view pager, so it is searched for by id under the
        // pager.
        RecyclerView acts = (RecyclerView) find(hall.findViewById(R.id.opera_miscellaneous_hall_viewpager),
                v -> v.getId() == R.id.opera_miscellaneous_hall_recycleview);
        AppRun.waitFor("the 相声 acts", () -> adapterCount(acts) == 2);
        RecyclerView reacts = recreated(hall).findViewById(R.id.opera_miscellaneous_hall_recycleview);
        AppRun.waitFor("the acts after a rotation", () -> adapterCount(reacts) == 2);
        // The filter bar is also taken from the pager's page, next to the list it filters.
        choose((ViewGroup) find(hall.findViewById(R.id.opera_miscellaneous_hall_viewpager),
                v -> v.getId() == R.id.opera_miscellaneous_hall_classify), "新派相声");
        AppRun.waitFor("the 新派相声 acts", () -> adapterCount(acts) == 1 && title(acts, 0).contains("相声《我要幸福》"));
        acts.getChildAt(0).performClick();
        AppRun.assertDetail(hall, "6017", "4");
    }

    @Test
    public void searchRefusesAnEmptyKeywordThenPagesResultsAndOpensOne() throws Exception {
        Activity search = openSearch();
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        RecyclerView results = search.findViewById(R.id.rv_search);
        // An empty keyword is refused locally, so the result list never gets an adapter and
        // adapterCount reports 0.
        assertEquals(0, adapterCount(results));

        ((EditText) search.findViewById(R.id.edit_keywords)).setText("话剧");
        search.findViewById(R.id.tv_search).performClick();
        AppRun.waitFor("the first page", () -> adapterCount(results) == 12 && results.getChildCount() > 0);
        // Scrolling far past the end triggers the next page: 12 results become 13.
        results.scrollBy(0, 100000);
        AppRun.waitFor("the second page", () -> adapterCount(results) == 13);
        // Scrolling back to the top makes child 0 the first result, programme 3002 of type 2.
        results.scrollToPosition(0);
        AppRun.idle();
        results.getChildAt(0).performClick();
        AppRun.assertDetail(search, "3002", "2");
    }

    @Test
    public void searchClosesOnASwipeFromTheLeftEdgeOnly() {
        Activity search = openSearch();
        View screen = search.getWindow().getDecorView();
        // The decor view is 320 wide under the default configuration, the width the swipes below
        // are made across.
        assertEquals(320, screen.getWidth());
        // As the test name says, only a swipe starting at the left edge closes the screen; the
        // first two swipes must leave it open and only the third finishes it.
        AppRun.swipe(screen, 5, 30, 45);
        assertFalse(search.isFinishing());
        AppRun.swipe(screen, 160, 200, 260, 310);
        assertFalse(search.isFinishing());
        AppRun.swipe(screen, 5, 60, 120, 180, 240);
        assertTrue(search.isFinishing());
    }

    @Test
    public void detailPageShowsTheResourceAndRecordsTheView() throws Exception {
        // The view count is read before the page opens, so the later wait can require exactly one
        // more.
        int views = (int) api("bizOperaDetailActionS!findDetailByID.action?id=6001&resourceType=4").get("view_num").getAsDouble();
        Activity search = search("贵妃醉酒");
        Activity detail = openResult(search, "京剧《贵妃醉酒》");
        TextView name = detail.findViewById(R.id.particulars_name);
        ViewGroup tiles = detail.findViewById(R.id.anthology_and_highlights_content);
        RecyclerView comments = detail.findViewById(R.id.comment_recyclerview);
        // The wait covers the name, 10 episode and highlight tiles, and one comment both counted
        // and laid out.
        AppRun.waitFor("the opera's detail", () -> name.getText().length() > 0 && tiles.getChildCount() == 10
                && adapterCount(comments) == 1 && comments.getChildCount() == 1);
        assertEquals("京剧《贵妃醉酒》", name.getText().toString());
        assertEquals("发布时间：2019-04-01 00:00:00", AppRun.text(detail, R.id.particulars_time));
        assertEquals("140", AppRun.text(detail, R.id.particulars_collect_num));
        assertTrue(AppRun.text(detail, R.id.particulars_brief_introduction).contains("梅派代表剧目"));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.image_list_content)).getChildCount());
        assertTrue(detail.findViewById(R.id.tv_highlights).isShown());
        assertEquals("（1条）", AppRun.text(detail, R.id.comment_number));
        assertTrue(AppRun.texts(comments).contains("唱得真好，韵味十足"));
        assertEquals("http://media.example/standard/phone_mp4/res/6001.mp4", playerUrl(detail));
        // Opening the detail must raise view_num by exactly one and add a user-behaviour record
        // for type 4 and id 6001.
        AppRun.waitFor("the view recorded", () -> (int) api("bizOperaDetailActionS!findDetailByID.action?id=6001&resourceType=4")
                .get("view_num").getAsDouble() == views + 1 && behaviourRecorded("4", "6001"));

        // A tile opens programme 6002 and finishes the current detail, so the page replaces itself
        // instead of stacking.
        tiles.getChildAt(1).performClick();
        AppRun.assertDetail(detail, "6002", "4");
        assertTrue(detail.isFinishing());

        // The highlight is opened from the same search results.
        Activity highlight = openResult(search, "《贵妃醉酒》精彩集锦");
        TextView hname = highlight.findViewById(R.id.particulars_name);
        AppRun.waitFor("the highlight's detail", () -> hname.getText().length() > 0);
        assertEquals("《贵妃醉酒》精彩集锦", hname.getText().toString());
        assertTrue(AppRun.text(highlight, R.id.particulars_brief_introduction).contains("海岛冰轮初转腾"));
        assertEquals("http://media.example/standard/phone_mp4/res/6501.mp4", playerUrl(highlight));
    }

    @Test
    public void loggedInUserCommentsAndAnEmptyCommentIsRefused() throws Exception {
        logIn();
        Activity detail = openResult(search("茶馆"), "话剧《茶馆》第一幕");
        EditText box = detail.findViewById(R.id.comment_input);
        // Text of spaces only is refused as empty.
        box.setText("   ");
        detail.findViewById(R.id.comment_send).performClick();
        assertEquals("评论不能为空哦~", ShadowToast.getTextOfLatestToast());

        box.setText("这一幕真精彩");
        detail.findViewById(R.id.comment_send).performClick();
        AppRun.waitFor("the comment accepted", () -> "评论成功，待审核".equals(ShadowToast.getTextOfLatestToast()));
        // An accepted comment clears the input box.
        assertEquals("", box.getText().toString());
        // Comments are stored URL-encoded, so the check looks for the encoded form.
        String stored = api("bizOperaDetailActionS!findComment.action?programId=3001&resourceType=2").toString();
        assertTrue(stored, stored.contains(URLEncoder.encode("这一幕真精彩", "UTF-8")));
    }

    @Test
    public void aGuestIsSentToLogInToCommentOrCollect() throws Exception {
        Activity detail = openResult(search("茶馆"), "话剧《茶馆》第一幕");
        ((EditText) detail.findViewById(R.id.comment_input)).setText("好戏");
        detail.findViewById(R.id.comment_send).performClick();
        assertEquals("请登录后再评论", ShadowToast.getTextOfLatestToast());
        // Each refused action sends a guest to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        CheckBox heart = detail.findViewById(R.id.iv_collect);
        heart.performClick();
        assertEquals("请登录后再收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // A refused collect must leave the heart unticked.
        assertTrue(!heart.isChecked());

        // logged in and back on the same page, the comment goes out under the user
        logIn();
        detail.findViewById(R.id.comment_send).performClick();
        AppRun.waitFor("the comment accepted", () -> "评论成功，待审核".equals(ShadowToast.getTextOfLatestToast()));
        String stored = api("bizOperaDetailActionS!findComment.action?programId=3001&resourceType=2").toString();
        assertTrue(stored, stored.contains(URLEncoder.encode("好戏", "UTF-8")));
    }

    @Test
    public void loggedInUserCollectsAndCancels() throws Exception {
        logIn();
        Activity detail = openResult(search("雷雨"), "话剧《雷雨》选段");
        TextView count = detail.findViewById(R.id.particulars_collect_num);
        AppRun.waitFor("the detail", () -> count.getText().length() > 0);
        // The count is read once loaded, so collecting and cancelling can be checked as plus one
        // and back.
        int before = Integer.parseInt(count.getText().toString());
        CheckBox heart = detail.findViewById(R.id.iv_collect);
        assertTrue(!heart.isChecked());

        heart.performClick();
        AppRun.waitFor("the collection saved", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        // The collect list asked with ids=1 is user 1's, the user logIn stored.
        assertTrue(api("bizCollect_execute.action?ids=1").toString().contains("话剧《雷雨》选段"));

        heart.performClick();
        AppRun.waitFor("the collection cancelled", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(before), count.getText().toString());
        assertTrue(!api("bizCollect_execute.action?ids=1").toString().contains("话剧《雷雨》选段"));
    }

    /** The live programme shows the user's collect state; a refused collect or detail shows the server's message. */
    @Test
    public void refusedRepliesShowTheServersMessage() throws Exception {
        logIn();
        Activity live = openLive();
        CheckBox heart = live.findViewById(R.id.iv_collect);
        TextView count = live.findViewById(R.id.particulars_collect_num);
        assertTrue(!heart.isChecked());
        String before = count.getText().toString();
        // Programme 5001 is collected for user 1 behind the app's back, so the open page still
        // shows it unticked; the tap is refused with the server's message and the count stays.
        api("bizOperaDetailActionS!savecollect.action?programId=5001&userId=1&resourceType=5"); // collected elsewhere
        heart.performClick();
        AppRun.waitFor("the refusal", () -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, count.getText().toString());

        // Opened again, the page reads the collected state from the server and shows the heart
        // ticked.
        Activity again = openLive();
        CheckBox full = again.findViewById(R.id.iv_collect);
        assertTrue(full.isChecked());
        full.performClick();
        AppRun.waitFor("the collection cancelled", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));

        // Id 404 names no programme, and the server's message is shown.
        AppRun.launch(CommonParticularsActivity.class, new Intent().putExtra("resourceId", "404").putExtra("resourceType", "2"));
        AppRun.waitFor("the missing programme", () -> "节目不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a phone's screen and text measuring
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void everyCommentShows() throws Exception {
        for (String text : new String[]{"一", "二", "三"}) {
            // The comment is encoded twice: the outer layer is for the query string, and the inner
            // one gives the encoded form the server stores.
            api("bizOperaDetailActionS!saveComment.action?programId=3003&userId=1&resourceType=2&comment="
                    + URLEncoder.encode(URLEncoder.encode("第" + text + "条", "UTF-8"), "UTF-8"));
        }
        Activity detail = openResult(search("雷雨"), "话剧《雷雨》选段");
        RecyclerView comments = detail.findViewById(R.id.comment_recyclerview);
        AppRun.waitFor("the comments", () -> adapterCount(comments) == 3);
        assertEquals("（3条）", AppRun.text(detail, R.id.comment_number));
        assertEquals(3, comments.getChildCount());
        String shown = AppRun.texts(comments);
        assertTrue(shown, shown.contains("第一条") && shown.contains("第二条") && shown.contains("第三条"));
    }

    @Test
    public void shareHandsTitleTextAndLinkToTheShareSheet() throws Exception {
        Activity detail = openResult(search("茶馆"), "话剧《茶馆》第一幕");
        TextView name = detail.findViewById(R.id.particulars_name);
        AppRun.waitFor("the detail", () -> name.getText().length() > 0);
        detail.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("话剧《茶馆》第一幕", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The share text carries the title and the app's share address for type 2 and id 3001.
        assertTrue(text, text.contains("话剧《茶馆》第一幕") && text.contains(AppConstant.getShareUrl("2", "3001")));
    }

    @Test
    public void topicWebPageLoadsAndAnswersItsPage() throws Exception {
        tab("频道");
        main.findViewById(R.id.tv_xqdm).performClick();
        Activity opera = AppRun.next(main);
        ViewGroup talks = opera.findViewById(R.id.opera_new_talk_content);
        AppRun.waitFor("the new-talk topics", () -> talks.getChildCount() == 3);
        talks.getChildAt(0).performClick();
        Activity page = AppRun.next(opera);
        assertEquals(DetailWebViewActivity.class, page.getClass());
        // The WebView is searched for by type under web_detail.
        android.webkit.WebView web = (android.webkit.WebView) find(page.findViewById(R.id.web_detail), v -> v instanceof android.webkit.WebView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://www.media-portal.example/h5/topic.html?topic_id=7001", url);

        ProgressBar progress = page.findViewById(R.id.progressBar);
        // The chrome client is called directly: progress 40 shows the bar at 40, and 100 hides it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertTrue(progress.getVisibility() == View.VISIBLE && progress.getProgress() == 40);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // A page's JavaScript alert is shown as a native dialog with the same message; the
        // JsResult does nothing when answered.
        shadowOf(web).getWebChromeClient().onJsAlert(web, url, "报名成功", new JsResult(r -> { }));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("报名成功", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

        // A page's file request is turned into a chooser for images, started for a result.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> { }, null);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // The sign-in page's address is intercepted: LoginActivity starts and the web screen
        // finishes.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.media-portal.example/h5/signin.html");
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        talks.getChildAt(0).performClick();
        Activity again = AppRun.next(opera);
        android.webkit.WebView web2 = (android.webkit.WebView) find(again.findViewById(R.id.web_detail), v -> v instanceof android.webkit.WebView);
        // The page's script bridge is registered as "android", and its webGoBack method, called by
        // reflection, finishes the screen.
        Object bridge = shadowOf(web2).getJavascriptInterface("android");
        bridge.getClass().getMethod("webGoBack").invoke(bridge);
        assertTrue(again.isFinishing());

        talks.getChildAt(0).performClick();
        Activity third = AppRun.next(opera);
        third.findViewById(R.id.tv_back).performClick();
        assertTrue(third.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Stores the seed's user as the login screen does (USER_INFO / USER_CENTER_INFO). */
    private static void logIn() {
        // The seed user with id 1 is written to both preference keys as the login screen stores
        // it.
        String user = "{\"id\":1,\"username\":\"13800000000\",\"nick_name\":\"戏迷小王\",\"user_type_dic\":\"普通用户\"}";
        AppSetting.Initial(AppRun.app()).setStringPreferences("USER_INFO", user);
        AppSetting.Initial(AppRun.app()).setStringPreferences("USER_CENTER_INFO", user);
    }

    /** The live programme's detail, opened from the home page's live card, once loaded. */
    private Activity openLive() throws Exception {
        View home = null;
        // The loop looks for HomeFragment's view among main's fragments; with no such fragment,
        // home stays null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) home = f.getView();
        ViewGroup hot = home.findViewById(R.id.ll_hot_recommend);
        AppRun.waitFor("the live card", () -> hot.getChildCount() == 1);
        hot.getChildAt(0).performClick();
        Activity live = AppRun.next(main);
        TextView name = live.findViewById(R.id.particulars_name);
        AppRun.waitFor("the live detail", () -> name.getText().length() > 0);
        return live;
    }

    /** The search screen, opened from the home page's search icon. */
    private Activity openSearch() {
        View home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) home = f.getView();
        home.findViewById(R.id.iv_search).performClick();
        Activity search = AppRun.next(main);
        assertEquals(SearchActivity.class, search.getClass());
        return search;
    }

    private Activity search(String key) throws Exception {
        Activity search = openSearch();
        ((EditText) search.findViewById(R.id.edit_keywords)).setText(key);
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView results = search.findViewById(R.id.rv_search);
        // Waits until at least one result row is laid out, so openResult can find it.
        AppRun.waitFor("results for " + key, () -> results.getChildCount() > 0);
        return search;
    }

    /** Taps the search result with this title and shows the page it opens. */
    private static Activity openResult(Activity search, String title) {
        // Matches a direct child of the list, that is a row, whose texts contain the title, then
        // returns the screen that row starts.
        find(search.findViewById(R.id.rv_search), v -> v.getParent() instanceof RecyclerView && AppRun.texts(v).contains(title)).performClick();
        return AppRun.next(search);
    }

    private static String playerUrl(Activity detail) {
        JzvdStd player = detail.findViewById(R.id.video_player);
        // String.valueOf turns a null address into the text "null" instead of throwing.
        return String.valueOf(player.jzDataSource.getCurrentUrl());
    }

    private static String title(RecyclerView rv, int position) {
        // Returns an empty string until that row is laid out, so waits can poll it safely.
        return rv.getChildCount() > position ? AppRun.texts(rv.getChildAt(position)) : "";
    }

    /** Opens the first drop-down of a filter bar and picks this entry, as the user does. */
    private static void choose(ViewGroup menu, String entry) throws Exception {
        AppRun.waitFor("the menu", () -> menu.getChildCount() > 0); // it comes in its own answer
        menu.getChildAt(0).performClick();
        AppRun.idle();
        // The entries are in the ListView of the latest popup window.
        ListView list = (ListView) find(shadowOf(AppRun.app()).getLatestPopupWindow().getContentView(), v -> v instanceof ListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared with equals, so only string items matching the entry are tapped;
            // getView with no view to reuse builds a fresh item view and clicks it.
            if (entry.equals(list.getAdapter().getItem(i))) list.getAdapter().getView(i, null, list).performClick();
        }
        AppRun.idle();
    }

    private static int pages(MZBannerView<?> banner) {
        ViewPager pager = (ViewPager) find(banner, v -> v instanceof ViewPager);
        // Counts 0 until the banner's pager has an adapter.
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    private static View bannerPage(MZBannerView<?> banner) {
        ViewPager pager = (ViewPager) find(banner, v -> v instanceof ViewPager);
        // Child 0 is the first laid-out page of the pager, not necessarily adapter position 0.
        return pager.getChildAt(0);
    }

    /** The main server's answer to a request, asked as any client would (through the proxy setting). */
    private static JsonObject api(String request) throws Exception {
        // Each request is appended to the server's report path, and the reply must parse as a JSON
        // object.
        return new JsonParser().parse(fetch("http://www.media-portal.example/hy_report/" + request)).getAsJsonObject();
    }

    private static String fetch(String url) throws Exception {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Whether the server holds a user-behaviour record for this resource (its own list; no endpoint reads it). */
    @SuppressWarnings("unchecked")
    private static boolean behaviourRecorded(String type, String id) throws Exception {
        // The record list is a private field of ReplacementServer, read by reflection.
        Field f = ReplacementServer.class.getDeclaredField("behaviours");
        f.setAccessible(true);
        // The loop runs while holding the server's monitor.
        synchronized (AppRun.server()) {
            for (Map<String, String> b : (List<Map<String, String>>) f.get(AppRun.server())) {
                // A record matches when its resource type and logical resource fields both equal
                // the ones given.
                if (type.equals(b.get("bizUserBehavior.resource_type")) && id.equals(b.get("bizUserBehavior.logic_resource"))) return true;
            }
        }
        return false;
    }

    /** The screen opened again by its intent, its pages added, then re-created as after a rotation. */
    private static Activity recreated(Activity a) throws Exception {
        // A fresh instance is built from the same class and intent, so the screen under test is
        // left as it was.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(a.getClass(), a.getIntent()).setup();
        // Waiting for the fragments to be added makes the re-creation restore real fragment state.
        AppRun.waitFor("its pages", () -> !((FragmentActivity) screen.get()).getSupportFragmentManager().getFragments().isEmpty());
        screen.recreate();
        AppRun.idle();
        return screen.get();
    }

    /** Taps the bottom tab with this label. */
    private void tab(String label) {
        // The tab is a BaseTabItem under R.id.tab whose texts contain the label.
        View item = find(main.findViewById(R.id.tab), v -> v instanceof me.majiajie.pagerbottomtabstrip.item.BaseTabItem
                && AppRun.texts(v).contains(label));
        item.performClick();
        AppRun.idle();
    }

    /** The visible programme list of a three-level screen. */
    private static RecyclerView list(Activity a) {
        // The first shown RecyclerView under the fragment container, so after a sort switch it
        // returns the newly visible list.
        return (RecyclerView) find(a.findViewById(R.id.common_three_level_fragment),
                v -> v instanceof RecyclerView && v.isShown());
    }

    private static int adapterCount(RecyclerView rv) {
        // Returns 0 for a missing list or adapter, so waits can poll before either exists.
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /**
     * A predicate over views used by find to pick the view to return.
     */
    interface Match { boolean test(View v); }

    /**
     * Pre-order and depth first: the root itself is tested first, then its children in order, and
     * the first match is returned, or null.
     */
    private static View find(View v, Match m) {
        if (m.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), m);
                if (f != null) return f;
            }
        }
        return null;
    }
}
