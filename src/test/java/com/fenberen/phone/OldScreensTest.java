/*
 * Robolectric tests for the older screens. The first test opens each activity with the extras its
 * callers pass, then checks that the activity is not finishing and that one key view of its layout
 * exists. For tab hosts it also checks the fragment behind each tab. open() and tabs() add
 * problems to the shared failed list instead of throwing, so one run reports every broken screen
 * and a single assertion at the end lists them all. The second test checks four behaviours in
 * turn: an upload picture with several dots in its name, the mobile-data warning and history
 * record, a request failing after the screen is destroyed, and a failed profile save.
 */
package com.fenberen.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.biz.UserInfoBiz;
import com.fenberen.phone.db.DBHelperUtil;
import com.fenberen.phone.model.MainLiveDataMod;
import com.fenberen.phone.model.UpdateInfoMod;
import com.fenberen.phone.model.UserInfo;
import com.fenberen.phone.model.VideoItemMod;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older generations' screens, each started by its intent as its callers start it, and the tabs they host. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in each
     * test. Only eachOldScreenOpensWithItsLayout asserts on it.
     */
    private final List<String> failed = new ArrayList<>();

    @Test
    public void eachOldScreenOpensWithItsLayout() throws Exception {
        AppRun.server();
        AppRun.grantStorage();
        VideoItemMod video = video();
        video.STATUS = "已上线";
        MainLiveDataMod live = new MainLiveDataMod();
        live.live_program_name = "直播";
        live.live_video_stream_url = "http://media.example/live.m3u8";
        UpdateInfoMod update = new UpdateInfoMod();
        update.versionCode = "2";
        update.updateInfo = "新版本";
        update.url = "http://media.example/app.apk";
        File picture = new File(AppRun.app().getCacheDir(), "share.jpg");
        // This creates a zero-byte file so NewUploadActivity gets a path that exists. If the file
        // is already there, createNewFile returns false, and that result is ignored.
        picture.createNewFile();

        Activity main = open(NewMainActivity.class, new Intent(), R.id.rl_home);
        // Strings are fragment tags to check and Integers are views to click, in order. "home" is
        // checked as launched, then rl_channel is clicked and "channel" checked, and so on.
        tabs(main, "home", R.id.rl_channel, "channel", R.id.rl_find, "find", R.id.rl_personal, "personal");
        // The looper clock only moves when told to, so delayed posts run only once idleFor
        // advances it past their due time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the logo fades out after 4 s
        // main is null when open already recorded a failure; the guard keeps this check from
        // throwing, so the remaining screens are still opened.
        if (main != null && main.findViewById(R.id.iv_logo).getVisibility() != View.GONE) failed.add("NewMainActivity: logo stays");
        open(NewAcitivty_SecondMenu.class, new Intent().putExtra("TITLE", "戏曲").putExtra("URL", "1.js"), R.id.PagerStrip);
        open(NewActivity_Remote.class, new Intent(), R.id.conn);
        open(NewActivity_Share.class, new Intent(), R.id.rl_camera);
        open(NewActivity_Sugg.class, new Intent(), R.id.rb_1);
        // Enum constants are Serializable, so the record type travels through putExtra(String,
        // Serializable).
        open(NewFavActivity.class, new Intent().putExtra("TYPE", DBHelperUtil.RecordType.HISTORY), R.id.favListView);
        open(NewUploadActivity.class, new Intent().putExtra("Path", picture.getPath()).putExtra("Type", NewActivity_Share.FileType.Pic), R.id.img);
        // When open fails it returns null, and tabs then does nothing, so the failure is recorded
        // only once.
        tabs(open(Activity_Gcwzq.class, new Intent(), R.id.rl_movie), "movie", R.id.rl_work, "work");
        open(Activity_LivePlayer.class, new Intent().putExtra("live", video), R.id.playerView);
        open(Activity_UpdatePass.class, new Intent(), R.id.et_newPass);
        open(SearchVideoActivity.class, new Intent(), R.id.hotGridView);
        open(UpdateActivity.class, new Intent().putExtra("UpdateInfoMod", update), R.id.ok);
        // The class is fully qualified because the activity package is not imported here.
        open(com.fenberen.phone.activity.Activity_SecondList.class, new Intent().putExtra("TITLE", "戏曲").putExtra("URL", "1.js"), R.id.mGridView);
        open(com.fenberen.phone.activity.Activity_Sugg.class, new Intent(), R.id.rb_1);
        open(com.fenberen.phone.activity.ConfigSettingActivity.class, new Intent(), R.id.configList);
        open(com.fenberen.phone.activity.FavActivity.class, new Intent().putExtra("TYPE", DBHelperUtil.RecordType.FAV), R.id.favListView);
        open(com.fenberen.phone.activity.FindPasswordActivity.class, new Intent(), R.id.find);
        open(com.fenberen.phone.activity.RegistActivity.class, new Intent(), R.id.email);
        open(com.fenberen.phone.activity.SecondMenuActivity.class, new Intent().putExtra("TITLE", "戏曲").putExtra("URL", "1.js"), R.id.gridView);
        open(VideoDetailActivity.class, new Intent().putExtra("itemMod", video), R.id.playerView);
        open(com.fenberen.phone.activity.LivePlayActivity.class, new Intent().putExtra("shareurl", "http://media.example/share").putExtra("itemMod", live), R.id.live_webview);
        open(com.fenberen.phone.activity.WebActivity.class, new Intent().putExtra("URL", "http://media.example/page.html").putExtra("TITLE", "网页").putExtra("PIC", "/a.jpg"), R.id.mX5WebView);
        // Every screen above is opened before this test saves a user.
        logIn();
        open(com.fenberen.phone.activity.Activity_MyInfo.class, new Intent(), R.id.exituser);
        // The failures are joined one per line, so the message names every broken screen. The test
        // passes only when nothing was added.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    @Test
    public void oldScreensHoldUpOnPlainUse() throws Exception {
        AppRun.server();
        AppRun.grantStorage();
        VideoItemMod video = video();
        // a picture whose name has more than one dot is still a picture
        File picture = new File(AppRun.app().getCacheDir(), "my.share.jpg");
        picture.createNewFile();
        Activity upload = Robolectric.buildActivity(NewUploadActivity.class, new Intent().putExtra("Path", picture.getPath())
                .putExtra("Type", NewActivity_Share.FileType.Pic)).setup().get();
        // setup() has driven the activity through create, start and resume, so a screen that
        // rejected the file and finished itself would show up here.
        assertFalse(upload.isFinishing());

        // on mobile data with the warning on, the warning is shown; back on it and then on the page leaves it in the history
        MyApp.mWifiWarning = true;
        try {
            // setup() runs the activity's creation, and the warning dialog is shown during it, so
            // getLatestDialog can fetch it right after.
            Activity detail = Robolectric.buildActivity(VideoDetailActivity.class, new Intent().putExtra("itemMod", video)).setup().get();
            AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(warning.isShowing());
            warning.cancel();
            detail.onBackPressed();
            // video() sets both CD and PD to "1", so this lookup passes whichever of the two the
            // record is keyed by.
            assertNotNull(new DBHelperUtil(detail).getRecord(DBHelperUtil.RecordType.HISTORY, "1"));
        } finally {
            // mWifiWarning is static, so it is reset in finally even when an assertion above
            // fails; otherwise later screens would keep seeing the warning setting.
            MyApp.mWifiWarning = false;
        }

        // leaving the screen before its home data request fails
        ActivityController<Activity_Gcwzq> gcwzq = Robolectric.buildActivity(Activity_Gcwzq.class, new Intent()).create().start();
        // The progress view is looked up before destroy, so the wait below can still read it
        // afterwards.
        View loading = gcwzq.get().findViewById(R.id.pb);
        gcwzq.stop().destroy();
        // The wait passes once the failure handler has hidden the progress view even though the
        // activity is gone.
        AppRun.waitFor("the failed request", () -> loading.getVisibility() != View.VISIBLE);

        // a profile save that fails leaves the page in edit mode, to try again
        logIn();
        Activity info = Robolectric.buildActivity(com.fenberen.phone.activity.Activity_MyInfo.class, new Intent()).setup().get();
        info.findViewById(R.id.user_editor).performClick();
        // The first click enters edit mode and the second submits the save.
        info.findViewById(R.id.user_editor_complete).performClick();
        AppRun.waitFor("the failed save", () -> info.getString(R.string.updateInfoFail).equals(ShadowToast.getTextOfLatestToast()));
        info.findViewById(R.id.sexLayout).performClick();
        // The sex picker opens only in edit mode, so its dialog title shows the page stayed
        // editable after the failed save.
        assertEquals(info.getString(R.string.selectSex), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** As the old login leaves it: Activity_MyInfo is opened only when logged in. */
    private static void logIn() {
        UserInfo user = new UserInfo();
        // The chained assignments give nick the same value as userName and set each of the other
        // string fields to an empty string.
        user.userID = 7;
        user.userName = user.nick = "user7";
        user.Email = user.telPhone = user.userpic = user.gxqm = user.birthday = user.sex = "";
        UserInfoBiz.saveUserInfo(user);
    }

    /**
     * This builds the smallest video item the screens are given here: ids, a name, and relative
     * media and picture paths.
     */
    private static VideoItemMod video() {
        VideoItemMod video = new VideoItemMod();
        video.CD = "1";
        video.PD = "1";
        video.PN = "节目";
        video.URL = "/a.mp4";
        video.PIC = "/a.jpg";
        return video;
    }

    /** Taps each tab of an old tab screen and checks its fragment is shown with its view. */
    private void tabs(Activity host, Object... tagsAndTabs) {
        if (host == null) return;
        for (int i = 0; i < tagsAndTabs.length; i++) {
            // R.id values are autoboxed to Integer in the varargs, which is how ids are told apart
            // from the String tags.
            if (tagsAndTabs[i] instanceof Integer) {
                host.findViewById((Integer) tagsAndTabs[i]).performClick();
                // AppRun.idle runs after each click, so the fragment is checked only after the
                // work the click posted.
                AppRun.idle();
                continue;
            }
            Fragment f = ((FragmentActivity) host).getSupportFragmentManager().findFragmentByTag((String) tagsAndTabs[i]);
            // A tab fails if its fragment is missing, hidden, or has no view yet.
            if (f == null || f.isHidden() || f.getView() == null) failed.add(host.getClass().getName() + ": tab " + tagsAndTabs[i] + " not shown");
        }
    }

    private Activity open(Class<? extends Activity> type, Intent intent, int id) {
        try {
            // setup() runs create, start, postCreate, resume and visible in order, as a real
            // launch would.
            Activity a = Robolectric.buildActivity(type, intent).setup().get();
            AppRun.idle();
            // A screen fails if it finished itself during launch or if its key view is missing
            // from the inflated layout.
            if (a.isFinishing() || a.findViewById(id) == null) failed.add(type.getName() + ": its layout is not shown");
            return a;
        } catch (Throwable e) {
            StringWriter w = new StringWriter();
            e.printStackTrace(new PrintWriter(w));
            failed.add(type.getName() + ": " + w);
            return null;
        }
    }
}
