/*
 * Robolectric tests that drive the app from its splash screen, through MainActivity and its four
 * tabs. Each test builds a WelComeActivity through the helpers, advances the main looper or waits
 * with AppRun.waitFor until the asynchronous server answers have landed, then checks started
 * intents, dialogs, toasts and view state. main() reaches MainActivity the way a user does: it
 * clicks skip on the splash and builds the activity from the intent the splash started, so every
 * tab test first passes through the splash path. latestDialog keeps the last dialog it returned in
 * a static field, so that each call waits for a dialog that has not been seen yet.
 */
package com.fenberen.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.fenberen.phone.base.MyApplication;
import com.fenberen.phone.setting.AppSetting;
import com.fenberen.phone.ui.activity.Activity_Remote;
import com.fenberen.phone.ui.activity.CommonParticularsActivity;
import com.fenberen.phone.ui.activity.WelComeActivity;
import com.fenberen.phone.ui.activity.login.LoginActivity;
import com.fenberen.phone.ui.activity.mine.EditInfoActivity;
import com.fenberen.phone.ui.activity.mine.MyCollectionActivity;
import com.fenberen.phone.ui.activity.mine.MyCommentActivity;
import com.fenberen.phone.ui.activity.mine.MyProductionActivity;
import com.fenberen.phone.ui.activity.scan.QRScanActivity;
import com.fenberen.phone.ui.activity.scan.ScanActivity;
import com.fenberen.phone.ui.activity.web.DetailWebViewActivity;
import com.fenberen.phone.ui.fragment.ChannelFragment;
import com.fenberen.phone.ui.fragment.DiscoverFragment;
import com.fenberen.phone.ui.fragment.HomeFragment;
import com.fenberen.phone.ui.fragment.MineFragment;
import com.fenberen.phone.widget.CustomDialog;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The start chain: splash and version check, the main screen and its home, discover and my tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /** Splash ad from the server: the 5-second countdown opens the main screen; tapping the ad opens its link too. */
    @Test
    public void splashAdCountsDownOrOpensItsLink() throws Exception {
        // splash() only returns once the countdown container is visible, so the ad image has
        // already been shown when its visibility is read here.
        WelComeActivity splash = splash();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_splash).getVisibility());
        // idleFor moves the main looper's clock forward by five seconds, which runs the
        // countdown's delayed posts without any real waiting; the next started activity must then
        // be MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // isFinishing shows that the splash closed itself and does not stay underneath the main
        // screen.
        assertTrue(splash.isFinishing());

        // A second splash is needed because the first one has already finished and its
        // started-activity queue has been consumed.
        WelComeActivity other = splash();
        other.findViewById(R.id.iv_splash).performClick();
        // getNextStartedActivity pops intents in the order they were started: the ad tap starts
        // the web view first and MainActivity second, so the order of the two assertions below
        // matters.
        Intent web = shadowOf(other).getNextStartedActivity();
        assertEquals(DetailWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        // The URL extra is read from the intent popped first, which is the link the server's ad
        // carries.
        assertEquals("http://www.media-portal.example/h5/activity.html", web.getStringExtra("URL"));
    }

    /** The remote splash picture, shown with "open" false or inside its window, counts down too; skip leaves at once. */
    @Test
    public void remoteSplashPictureCountsDownOrIsSkipped() throws Exception {
        // now is read once, so the open window set below spans one hour, 3,600,000 ms, on either
        // side of it: from now - 3,600,000 to now + 3,600,000.
        long now = System.currentTimeMillis();
        try {
            // With "open" false the window bounds 0 and 0 play no part, and the splash must still
            // count down for five seconds and move on.
            AppRun.server().setSplash(false, 0, 0);
            WelComeActivity closed = splash();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(MainActivity.class.getName(), shadowOf(closed).getNextStartedActivity().getComponent().getClassName());

            AppRun.server().setSplash(true, now - 3_600_000, now + 3_600_000);
            WelComeActivity open = splash();
            // The skip view is clicked without advancing the looper, so MainActivity must be
            // started by the click itself and not by the countdown.
            open.findViewById(R.id.tv_skip).performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
            assertTrue(open.isFinishing());
        } finally {
            // The finally block runs even when an assertion fails, so the server's splash setting
            // is always left at this fixed open window for the tests that follow.
            AppRun.server().setSplash(true, 1546300800000L, 1577836799000L);
        }
    }

    /** A newer version on the server: the update dialog shows its text; cancel goes on to the splash; a forced update
     *  hides cancel and its download (after the non-Wi-Fi question) is refused by the signature check. */
    @Test
    public void newerVersionOffersTheUpdate() throws Exception {
        // The server now reports version 2.1.0; later in the test it moves to 2.1.1, which gives
        // the forced dialog without a cancel row.
        AppRun.server().setVersion("2", "1", "0");
        try {
            // Storage is granted before the launch, so the splash does not stop at the permission
            // request that refusedStoragePermissionAsksAgainOrLeaves covers.
            AppRun.grantStorage();
            WelComeActivity splash = AppRun.launch(WelComeActivity.class, new Intent());
            // latestDialog waits because the update dialog only appears after the version answer
            // has arrived.
            CustomDialog update = latestDialog("update dialog");
            assertEquals("1. 修复已知问题\n2. 优化播放体验", ((TextView) update.findView(R.id.update_content)).getText().toString());
            update.findView(R.id.dialog_cancel).performClick();
            // After cancel, the flow must go on to the splash ad, which shows as the countdown
            // container becoming visible.
            AppRun.waitFor("the splash ad", () -> splash.findViewById(R.id.count_down_container).getVisibility() == View.VISIBLE);

            AppRun.server().setVersion("2", "1", "1");
            ConnectivityManager cm = (ConnectivityManager) AppRun.app().getSystemService(Context.CONNECTIVITY_SERVICE);
            // The active network is set to mobile data, so pressing update raises the non-Wi-Fi
            // question (an AlertDialog) before any download starts.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            WelComeActivity forced = AppRun.launch(WelComeActivity.class, new Intent());
            CustomDialog dialog = latestDialog("forced update dialog");
            // details_dialog_ll being GONE is how the forced dialog hides its cancel choice.
            assertEquals(View.GONE, dialog.findView(R.id.details_dialog_ll).getVisibility());
            Button button = (Button) dialog.findView(R.id.update_now);
            button.performClick();
            // Idling lets the click post the network question before it is fetched as the latest
            // dialog below.
            AppRun.idle();
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The refusal from the signature check is only visible through the toast text, so the
            // test waits on that text.
            AppRun.waitFor("the download", () -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
            // After the refusal the button must read "立即更新" again, the apk file must not remain in
            // download/app-release.apk, and no activity may have started, so the user stays on the
            // splash.
            assertEquals("立即更新", button.getText().toString());
            assertFalse(new File(Environment.getExternalStorageDirectory(), "download/app-release.apk").exists());
            assertNull(shadowOf(forced).getNextStartedActivity());
        } finally {
            // Putting the version back to 2.0.0 in finally keeps later launches from showing an
            // update dialog.
            AppRun.server().setVersion("2", "0", "0");
        }
    }

    /** A forced update whose download fails (the server answers 404): the button is enabled again with "立即更新",
     *  so the user can try again, and a toast says the download failed. */
    @Test
    public void failedUpdateDownloadLetsTheUserTryAgain() throws Exception {
        // Version 2.1.1 makes the dialog a forced one, and the download URL points at a path that
        // does not exist on the server.
        AppRun.server().setVersion("2", "1", "1");
        AppRun.server().setDownloadUrl("http://www.media-portal.example/download/missing");
        try {
            AppRun.grantStorage();
            ConnectivityManager cm = (ConnectivityManager) AppRun.app().getSystemService(Context.CONNECTIVITY_SERVICE);
            // The network here is Wi-Fi, unlike in the previous test, so no network question sits
            // between the click and the download.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            AppRun.launch(WelComeActivity.class, new Intent());
            Button button = (Button) latestDialog("forced update dialog").findView(R.id.update_now);
            button.performClick();
            // The text is read straight after the click and before any idling, so "准备下载中" must be
            // set synchronously by the click.
            assertEquals("准备下载中", button.getText().toString());
            // Waiting on the button, not on the toast, makes sure the button has been reset before
            // the toast is read on the next line.
            AppRun.waitFor("the button back to 立即更新", () -> button.isEnabled() && "立即更新".equals(button.getText().toString()));
            assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // Both the version and the download URL are put back, so a failure in this test does
            // not change what the other tests download.
            AppRun.server().setVersion("2", "0", "0");
            AppRun.server().setDownloadUrl("http://www.media-portal.example/download/app-release.apk");
        }
    }

    /** Storage refused: the dialog asks again; refused for good, it sends the user to the app's settings and leaves. */
    @Test
    public void refusedStoragePermissionAsksAgainOrLeaves() throws Exception {
        // The call is made only to have the server ready. Storage is deliberately not granted
        // here, so the splash asks for it.
        AppRun.server();
        String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        WelComeActivity splash = AppRun.launch(WelComeActivity.class, new Intent());
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Request code 103 must match the code passed back to onRequestPermissionsResult below, or
        // the splash would not treat the answer as its own.
        assertEquals(103, asked.requestCode);
        // With the rationale flag set to true the refusal counts as a first refusal, and the
        // splash shows the rationale dialog with "重新申请".
        shadowOf(AppRun.app().getPackageManager()).setShouldShowRequestPermissionRationale(write, true);
        splash.onRequestPermissionsResult(103, new String[]{write}, new int[]{PackageManager.PERMISSION_DENIED});
        CustomDialog again = latestDialog("rationale dialog");
        assertTrue(AppRun.texts(again.getWindow().getDecorView()).contains("重新申请"));
        again.findView(R.id.dialog_apply).performClick();
        // assertNotSame proves that a new permission request was made, not just the first one seen
        // again.
        assertNotSame(asked, shadowOf(splash).getLastRequestedPermission());
        assertEquals(write, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);

        // With the flag set to false the refusal counts as final, which switches the splash to the
        // settings dialog.
        shadowOf(AppRun.app().getPackageManager()).setShouldShowRequestPermissionRationale(write, false);
        splash.onRequestPermissionsResult(103, new String[]{write}, new int[]{PackageManager.PERMISSION_DENIED});
        CustomDialog settings = latestDialog("settings dialog");
        assertTrue(AppRun.texts(settings.getWindow().getDecorView()).contains("去设置"));
        settings.findView(R.id.dialog_apply).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The data URI is "package:" followed by the app's package name, which opens the details
        // page of this app.
        assertEquals("package:com.fenberen.phone", intent.getDataString());
        assertTrue(splash.isFinishing());
    }

    /** The four tabs show their pages; the first back only warns (the second calls System.exit, not tested). */
    @Test
    public void tabsShowTheirPagesAndBackWarns() throws Exception {
        // main() has already idled the looper after setup, so the pager and its first fragment
        // exist.
        MainActivity main = main().get();
        ViewPager pager = main.findViewById(R.id.viewPager);
        Class<?>[] pages = {HomeFragment.class, ChannelFragment.class, DiscoverFragment.class, MineFragment.class};
        // The tabs are visited from last to first, so every click, including the final one on
        // index 0, is a real change away from the page shown before.
        for (int i = 3; i >= 0; i--) {
            tab(main, i);
            assertEquals(i, pager.getCurrentItem());
            // page() finds a fragment by the pager adapter's tag, so it only succeeds once the
            // pager has created that position.
            assertTrue(pages[i].isInstance(page(main, i)));
            assertTrue(page(main, i).isVisible());
        }
        // Only one back press is sent, because the second one would call System.exit and end the
        // test JVM.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppRun.idle();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The first press must only warn, leaving the activity alive.
        assertFalse(main.isFinishing());
    }

    /** Home: the server's columns and live programme fill the sections; the live card opens its details; pull to refresh reloads. */
    @Test
    public void homeShowsTheServersColumns() throws Exception {
        // page 0 is the home fragment, already created, because the pager starts on it.
        MainActivity main = main().get();
        View home = page(main, 0).getView();
        ViewGroup hot = home.findViewById(R.id.ll_hot_recommend);
        ViewGroup opera = home.findViewById(R.id.ll_opera_cartoon);
        RecyclerView small = home.findViewById(R.id.small_video_recyclerview);
        RecyclerView stars = home.findViewById(R.id.stars_award_prefecture_recyclerview);
        RecyclerView activity = home.findViewById(R.id.activity_area_recyclerview);
        // The expected counts (one hot card, two opera cards, four small videos, two stars and two
        // activity items) are those of the server's columns; they arrive asynchronously, so the
        // test waits for all of them together.
        AppRun.waitFor("the home sections", () -> hot.getChildCount() == 1 && opera.getChildCount() == 2
                && count(small) == 4 && count(stars) == 2 && count(activity) == 2);
        String shown = AppRun.texts(home);
        for (String s : new String[]{"新春戏曲晚会直播", "京剧《空城计》", "黄梅戏《天仙配》"}) assertTrue(s + " in " + shown, shown.contains(s));

        // The single hot card is the live programme; its intent carries resourceId "5001" and
        // resourceType "5" as strings, not as numbers.
        hot.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonParticularsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5001", detail.getStringExtra("resourceId"));
        assertEquals("5", detail.getStringExtra("resourceType"));

        // The opera cards are removed first, so finding two again proves that the refresh reloaded
        // them and that the old views were not left over.
        opera.removeAllViews();
        // A downward drag on the refresh layout starts the pull-to-refresh reload.
        AppRun.drag(home.findViewById(R.id.home_refresh), 100, 150, 500, 500);
        AppRun.waitFor("the reloaded opera cards", () -> opera.getChildCount() == 2);
    }

    /** Discover: the TV-box switch opens the scanner, the Wi-Fi warning is kept, the cache is measured and cleared,
     *  the remote row opens the remote, feedback and search only answer with a toast. */
    @Test
    public void discoverRows() throws Exception {
        // Only the file written next is placed in the cache directory, so the size the tab shows
        // is that of this one file.
        MainActivity main = main().get();
        // A file of 3 × 1024 = 3072 bytes must be shown as "3.00KB"; after the clear the same view
        // must read "0K", in a different format.
        try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "cached.bin"))) {
            out.write(new byte[3 * 1024]);
        }
        tab(main, 2);
        View discover = page(main, 2).getView();
        TextView size = discover.findViewById(R.id.tv_cacheSize);
        assertEquals("3.00KB", size.getText().toString());
        discover.findViewById(R.id.rl_cache).performClick();
        // Clearing asks for confirmation in a platform AlertDialog, and its positive button does
        // the clearing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals("0K", size.getText().toString());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(main.getCacheDir(), "cached.bin").exists());

        // The Wi-Fi flag is read first because its starting value depends on what is stored; the
        // test only checks that a click flips it in memory and in the "Culture" preferences.
        boolean warned = MyApplication.mWifiWarning;
        discover.findViewById(R.id.sb_wifi).performClick();
        assertEquals(!warned, MyApplication.mWifiWarning);
        // getBoolean is given the old value as its default, so a key that was never written would
        // fail this check.
        assertEquals(!warned, main.getSharedPreferences("Culture", Context.MODE_PRIVATE).getBoolean("wifiWarning", warned));

        discover.findViewById(R.id.sb_connect).performClick();
        // The scanner is started for a result; its request code 257 is the one the result is
        // matched against.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(257, scan.requestCode);

        discover.findViewById(R.id.rl_remote).performClick();
        assertEquals(Activity_Remote.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        discover.findViewById(R.id.rl_suggestion).performClick();
        // The feedback and search rows answer only with these toasts.
        assertEquals("宝宝不接受批评QAQ", ShadowToast.getTextOfLatestToast());
        discover.findViewById(R.id.iv_search).performClick();
        assertEquals("搜索", ShadowToast.getTextOfLatestToast());
    }

    /** My tab: a guest is sent to log in; a logged-in user sees the server's nickname and reaches the rows; logout
     *  clears the user and turns the header back. */
    @Test
    public void mineAsGuestThenUserThenLoggedOut() throws Exception {
        // The controller is kept so the activity can later be paused and resumed after a user is
        // stored.
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        tab(main, 3);
        View mine = page(main, 3).getView();
        // gated and screens run in parallel: once logged in, gated[i] must open screens[i].
        int[] gated = {R.id.tv_my_works, R.id.tv_comments_section, R.id.tv_favorites, R.id.tv_personal_set};
        Class<?>[] screens = {MyProductionActivity.class, MyCommentActivity.class, MyCollectionActivity.class, EditInfoActivity.class};
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_login_in).getVisibility());
        // As a guest, every gated row starts LoginActivity instead of its own screen.
        for (int id : gated) {
            mine.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // what LoginActivity stores for user 1 of the server, then the return to the main screen
        AppSetting.Initial(main).setStringPreferences("USER_INFO", "{\"id\":1.0,\"username\":\"13800000000\",\"nick_name\":\"戏迷小王\"}");
        // Pausing and resuming runs the resume path again, which is where the tab picks up the
        // user stored just above.
        controller.pause().resume();
        TextView name = mine.findViewById(R.id.tv_name);
        // The header is waited for because the nickname comes from the server's answer for that
        // user.
        AppRun.waitFor("the user's header", () -> mine.findViewById(R.id.ll_is_login).getVisibility() == View.VISIBLE);
        assertEquals("戏迷小王", name.getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.rl_login_in).getVisibility());
        for (int i = 0; i < gated.length; i++) {
            mine.findViewById(gated[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // The logout click only opens a confirmation dialog; the clearing happens on
        // dialog_confirm.
        mine.findViewById(R.id.tv_exit).performClick();
        latestDialog("logout dialog").findView(R.id.dialog_confirm).performClick();
        AppRun.idle();
        // Logout leaves both stored user entries as empty strings, not as removed keys read back
        // as null.
        assertEquals("", AppSetting.Initial(main).getStringPreferences("USER_INFO"));
        assertEquals("", AppSetting.Initial(main).getStringPreferences("USER_CENTER_INFO"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_login_in).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_is_login).getVisibility());
    }

    /** 文化扫描 asks for its permissions through the fragment; once allowed, the first tap opens the scanner. */
    @Test
    public void allowedPermissionsOpenTheScannerAtOnce() throws Exception {
        // No permission is granted before the tap, so the scan row must ask for it first.
        MainActivity main = main().get();
        tab(main, 3);
        page(main, 3).getView().findViewById(R.id.tv_culture_scan).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The fragment's request shows up as a started intent with the REQUEST_PERMISSIONS action,
        // as Robolectric records it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        // The permissions are granted before the result is delivered, so any later check by the
        // app finds them granted.
        shadowOf(AppRun.app()).grantPermissions(asked.requestedPermissions);
        // new int[n] is filled with zeros, which is PERMISSION_GRANTED for every permission asked.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // With everything allowed, the same tap's result opens QRScanActivity without a second
        // tap.
        assertEquals(QRScanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    /** The splash with storage granted, once its server ad shows. */
    private static WelComeActivity splash() throws Exception {
        // The server is readied and storage granted before the launch, so the splash skips its
        // permission request.
        AppRun.server();
        AppRun.grantStorage();
        WelComeActivity splash = AppRun.launch(WelComeActivity.class, new Intent());
        // The ad showing is the point at which the splash is ready for skip, clicks or the
        // countdown.
        AppRun.waitFor("the splash ad", () -> splash.findViewById(R.id.count_down_container).getVisibility() == View.VISIBLE);
        return splash;
    }

    /** The main screen reached from the splash's skip, kept as a controller so it can be paused and resumed. */
    private static ActivityController<MainActivity> main() throws Exception {
        // Each call builds its own splash, so every test that uses main() passes through the whole
        // splash path first.
        WelComeActivity splash = splash();
        splash.findViewById(R.id.tv_skip).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the very intent the splash started, so any extras the splash
        // passes reach MainActivity.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Idling lets the work MainActivity posts at startup run, such as creating the first pager
        // fragment.
        AppRun.idle();
        return c;
    }

    /**
     * The tab bar's first child holds the tab items in order, and index picks one of them: 0 is
     * home and 3 is "my".
     */
    private static void tab(MainActivity main, int index) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(0)).getChildAt(index).performClick();
        AppRun.idle();
    }

    /**
     * The tag "android:switcher:<pager id>:<position>" is the one FragmentPagerAdapter gives its
     * fragments, and the lookup returns null for a position that has not been created yet.
     */
    private static Fragment page(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + index);
    }

    /**
     * count returns 0 while no adapter is set, so the waitFor conditions can be checked before the
     * data arrives without throwing.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * The static field holds the dialog latestDialog last returned, so a later call does not
     * accept the same dialog again.
     */
    private static android.app.Dialog seen;

    /** Waits for a new dialog to show: some come from answers on an I/O thread. */
    private static CustomDialog latestDialog(String what) throws Exception {
        // All three tests are needed: a dialog different from the last one returned, a
        // CustomDialog rather than a platform AlertDialog, and one that is actually showing.
        AppRun.waitFor(what, () -> ShadowDialog.getLatestDialog() != seen
                && ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        // The dialog is recorded before it is returned, so the next call waits for a newer one.
        seen = ShadowDialog.getLatestDialog();
        return (CustomDialog) seen;
    }
}
