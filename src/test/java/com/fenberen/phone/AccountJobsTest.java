/*
 * Drives the "我的" tab of the app under Robolectric against the local server that AppRun.server()
 * supplies, acting through view clicks and reading back toasts, dialogs, shared preferences and
 * the server's issued captchas, SMS codes and recorded requests. Each test begins with openMine,
 * which builds MainActivity, stores it in the shared fields and switches to the tab, so it must
 * run before anything touches main. The login tests continue through openLogin, and the others
 * call loginAs, which runs the whole SMS login so that USER_INFO holds the user whose id userId()
 * reads back. Lists are inspected through rows and row, which forces a layout so a holder exists
 * for the asked position.
 */
package com.fenberen.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.fenberen.phone.model.UserEntity;
import com.fenberen.phone.net.Api;
import com.fenberen.phone.setting.AppSetting;
import com.fenberen.phone.ui.activity.CommonParticularsActivity;
import com.fenberen.phone.ui.activity.mine.ClipImageActivity;
import com.fenberen.phone.widget.TextViewWithPoint;
import com.google.gson.Gson;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import javax.imageio.ImageIO;
import com.fenberen.phone.ui.activity.login.LoginActivity;
import com.fenberen.phone.ui.activity.web.DetailWebViewActivity;
import java.util.Objects;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs of the "我的" tab: log in, avatar, profile, real-name check, collections, comments, works. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Phone number of a seed user; the comments and works tests expect that user's rows to be on
     * the server already, since they create at most one of them.
     */
    private static final String USER1 = "13800000000";
    /**
     * Kept beside the activity so a test can pause and resume the main screen, which makes it
     * fetch the user-centre data again.
     */
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;

    @Test
    public void phoneLoginShowsTheUserOnMyPage() throws Exception {
        openMine();
        LoginActivity login = openLogin();
        // openLogin only waited for a new captcha on the server; this also waits until the image
        // view holds a picture loaded by Glide.
        AppRun.waitFor("the captcha shown", () -> loaded(login.findViewById(R.id.login_image_captcha)));
        String phone = "13952700001";
        type(login, R.id.login_edit_username, phone);
        // The code is read back from the server instead of from the picture, so the field holds
        // exactly what the server will check.
        type(login, R.id.login_edit_captcha_code, AppRun.server().lastCaptcha());
        TextView send = login.findViewById(R.id.login_Send_message);
        send.performClick();
        // The send button turns into a countdown label; its text ending this way, with the button
        // disabled, shows the SMS request was accepted and a second request is blocked.
        AppRun.waitFor("the SMS countdown", () -> send.getText().toString().endsWith("秒后重新获取"));
        assertFalse(send.isEnabled());
        // lastSmsCode is looked up by phone number, so it is read only after the send click above
        // has produced a code for this phone.
        type(login, R.id.login_edit_password, AppRun.server().lastSmsCode(phone));
        // the agreement dialog: its link opens the agreement page, "agree" ticks the box
        login.findViewById(R.id.tv_service_agreement).performClick();
        // The agreement link opens a dialog rather than a page; the latest dialog is that one.
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.service_agreement).performClick();
        // getNextStartedActivity takes the oldest queued start, and only the dialog's link has
        // started anything since the login screen opened.
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(DetailWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").endsWith("signup-user-agreement.html"));
        agreement.findViewById(R.id.dialog_consent).performClick();
        assertTrue(((CheckBox) login.findViewById(R.id.service_agreement_cb)).isChecked());
        login.findViewById(R.id.login_start_login).performClick();
        AppRun.waitFor("the login screen to close", login::isFinishing);
        // USER_INFO is stored as JSON with the phone as username, while USER_CENTER_INFO is a
        // separate record that must also name the phone.
        assertTrue(prefs("USER_INFO").contains("\"username\":\"" + phone + "\""));
        assertTrue(prefs("USER_CENTER_INFO").contains(phone));
        // the user's requests say who asks
        String asks = " userId:" + new Gson().fromJson(prefs("USER_INFO"), UserEntity.class).getId();
        assertTrue(AppRun.server().requests().stream().anyMatch(r -> r.endsWith(asks)));
        // The already open main screen must switch from the guest prompt to the logged-in block
        // and show the phone as the name, without being rebuilt.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_is_login).getVisibility());
        assertEquals(phone, ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void institutionLogin() throws Exception {
        openMine();
        LoginActivity login = openLogin();
        // Switching to institution login hides the SMS button, so this account signs in with a
        // name and password alone.
        login.findViewById(R.id.institutional_users_login).performClick();
        assertEquals(View.GONE, login.findViewById(R.id.login_Send_message).getVisibility());
        type(login, R.id.login_edit_username, "wenhuaguan");
        type(login, R.id.login_edit_password, "wh123456");
        // Clicking the box directly ticks it without going through the agreement dialog.
        login.findViewById(R.id.service_agreement_cb).performClick();
        login.findViewById(R.id.login_start_login).performClick();
        AppRun.waitFor("the login screen to close", login::isFinishing);
        assertTrue(prefs("USER_CENTER_INFO").contains("机构用户"));
        assertEquals("市文化馆", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        // No recorded request may carry the password text as typed.
        assertTrue(AppRun.server().requests().stream().noneMatch(r -> r.contains("wh123456")));
    }

    @Test
    public void loginMistakesAreRefused() throws Exception {
        openMine();
        LoginActivity login = openLogin();
        // Each later click meets the next refusal in turn: a phone of seven digits, then a missing
        // SMS code, then a declined agreement, then the server rejecting a wrong code.
        type(login, R.id.login_edit_captcha_code, AppRun.server().lastCaptcha());
        type(login, R.id.login_edit_username, "1395270");
        login.findViewById(R.id.login_Send_message).performClick();
        assertEquals("您输入的手机号不正确", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_edit_username, "13952700002");
        login.findViewById(R.id.login_start_login).performClick();
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_edit_password, "123456");
        login.findViewById(R.id.tv_service_agreement).performClick();
        // Declining in the dialog leaves the box unticked, so the next login click is refused
        // locally.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_disagree).performClick();
        login.findViewById(R.id.login_start_login).performClick();
        assertEquals("请勾选中国文化网络电视免责声明", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.service_agreement_cb).performClick();
        login.findViewById(R.id.login_start_login).performClick();
        // This code was never issued by the server, so the refusal is the server's reply shown as
        // a toast, and nothing must be stored.
        AppRun.waitFor("the server's refusal", () -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // prefs turns a missing value into an empty string, so this means no user was stored.
        assertEquals("", prefs("USER_INFO"));
    }

    @Test
    public void changeAvatarCropsUploadsAndShowsIt() throws Exception {
        loginAs("13952700003");
        // Tapping the avatar opens a sheet; pickFromGallery picks its album entry and answers the
        // picker with a small PNG.
        main.findViewById(R.id.iv_head).performClick();
        Intent pick = pickFromGallery(main, "avatar.png");
        // The request sent to the system is a chooser whose wrapped intent is ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // After the picked image comes back, main starts the crop screen for a result; that intent
        // is replayed into a ClipImageActivity built here.
        Intent clip = shadowOf(main).getNextStartedActivityForResult().intent;
        ClipImageActivity crop = Robolectric.buildActivity(ClipImageActivity.class, clip).setup().get();
        // The crop screen's confirm control is found by its label and clicked through its nearest
        // clickable ancestor.
        tap(crop.getWindow().getDecorView(), "确定");
        // The crop screen was built on its own, so its result code and intent are delivered to
        // main by hand, and that starts the upload.
        shadowOf(main).receiveResult(clip, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The stored avatar address is expected to be formed from the user's id with a .jpg
        // suffix, and the wait ends once USER_CENTER_INFO contains it.
        String url = "http://storage.example/" + userId() + ".jpg";
        AppRun.waitFor("the new avatar stored", () -> prefs("USER_CENTER_INFO").contains(url));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        AppRun.waitFor("the header to show it", () -> loaded((ImageView) main.findViewById(R.id.iv_head)));
    }

    @Test
    public void editProfileIsStoredAndShownAgain() throws Exception {
        String phone = "13952700004";
        loginAs(phone);
        main.findViewById(R.id.tv_personal_set).performClick();
        // The profile form opens as a new screen taken from main's started intents.
        Activity edit = AppRun.next(main);
        // The form is filled from the server's reply; with no nickname yet, the nickname field
        // shows the phone.
        AppRun.waitFor("the form from the server", () -> phone.equals(AppRun.text(edit, R.id.edit_user_nick_name)));
        type(edit, R.id.edit_user_nick_name, "新昵称");
        type(edit, R.id.edit_user_name, "张三");
        type(edit, R.id.user_mailbox, "zhang@example.com");
        edit.findViewById(R.id.user_edit_birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 1985, 6, 1 is the first of July, stored and shown
        // later as 1985-07-01.
        picker.updateDate(1985, 6, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date callback update the form before the sex popup opens.
        AppRun.idle();
        edit.findViewById(R.id.user_edit_sex).performClick();
        // Sex is chosen from a popup window, not a dialog, so the latest popup's content holds the
        // choice.
        shadowOf(AppRun.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_girl).performClick();
        edit.findViewById(R.id.btn_confirm).performClick();
        AppRun.waitFor("the save", edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Opening the screen again reloads from the server, which shows the values were saved
        // rather than left in the old views.
        main.findViewById(R.id.tv_personal_set).performClick();
        Activity again = AppRun.next(main);
        AppRun.waitFor("the saved form", () -> "新昵称".equals(AppRun.text(again, R.id.edit_user_nick_name)));
        assertEquals("张三", AppRun.text(again, R.id.edit_user_name));
        assertEquals("zhang@example.com", AppRun.text(again, R.id.user_mailbox));
        // TextViewWithPoint keeps its value apart from its label, and getTextOne reads that value.
        assertEquals("1985-07-01", ((TextViewWithPoint) again.findViewById(R.id.user_edit_birth)).getTextOne());
        assertEquals("女", ((TextViewWithPoint) again.findViewById(R.id.user_edit_sex)).getTextOne());
    }

    @Test
    public void realNameAuthenticationWaitsForReview() throws Exception {
        loginAs("13952700005");
        main.findViewById(R.id.tv_real_name_authentication).performClick();
        Activity auth = AppRun.next(main);
        type(auth, R.id.userEditRealName, "张三");
        type(auth, R.id.userEditCardId, "110105194912310021");
        auth.findViewById(R.id.tv_mine_auth).performClick();
        // The first number fails the app's ID check; the one below, differing only in its last
        // character, passes.
        assertEquals("请输入正确的身份证号码！", ShadowToast.getTextOfLatestToast());
        type(auth, R.id.userEditCardId, "11010519491231002X");
        auth.findViewById(R.id.user_edit_sex).performClick();
        shadowOf(AppRun.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_boy).performClick();
        // Each card side opens the same photo sheet, and pickFromGallery answers it from the
        // album.
        auth.findViewById(R.id.rl_card).performClick();
        pickFromGallery(auth, "front.png");
        auth.findViewById(R.id.rl_card_reverse).performClick();
        pickFromGallery(auth, "back.png");
        // Each side's upload button hides once its photo is in place, so both must be gone before
        // submitting.
        AppRun.waitFor("both photos uploaded", () -> auth.findViewById(R.id.userCardUploadBtn).getVisibility() == View.GONE
                && auth.findViewById(R.id.userCardUploadBtn_reverse).getVisibility() == View.GONE);
        auth.findViewById(R.id.tv_mine_auth).performClick();
        AppRun.waitFor("the submission", auth::isFinishing);
        assertEquals("资料上传成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming main makes it fetch the user-centre record again, which now carries
        // the pending-review status.
        mainScreen.pause().resume();
        AppRun.waitFor("the new status", () -> prefs("USER_CENTER_INFO").contains("待审核"));
        main.findViewById(R.id.tv_real_name_authentication).performClick();
        // With review pending, the real-name entry shows a toast instead of opening the form.
        assertEquals("材料已提交审核，正在审核中，请耐心等候！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myCollectionsArePagedCancelledAndOpened() throws Exception {
        loginAs("13952700006");
        // Seven collections, ids 3001 to 3007, are saved straight through the API; blockingFirst
        // waits for each reply so all exist before the list opens.
        for (int id = 3001; id <= 3007; id++) {
            Api.getService().saveCollect(form("programId", "" + id, "userId", "" + userId(), "resourceType", "2")).blockingFirst();
        }
        main.findViewById(R.id.tv_favorites).performClick();
        Activity list = AppRun.next(main);
        RecyclerView rv = list.findViewById(R.id.my_collection_recyclerview);
        // Pages hold six rows: the first load shows 6, and pulling up past the end adds the 7th.
        AppRun.waitFor("the first page", () -> rows(rv) == 6);
        pullUp(list.findViewById(R.id.my_collection_refresh), rv);
        AppRun.waitFor("the second page", () -> rows(rv) == 7);
        // Row 0 is programme 3007, the same title BrowseJobsTest finds for that id, so the latest
        // saved collection comes first.
        assertTrue(AppRun.texts(row(rv, 0)).contains("话剧《天下第一楼》"));
        row(rv, 0).findViewById(R.id.myCollectionCancel).performClick();
        AppRun.waitFor("the cancel", () -> "取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, rows(rv));
        // Asking the server directly shows the cancel reached it: six collections remain, not just
        // six adapter rows.
        assertEquals(6, Api.getService().getCollectionData(form("page", "1", "pageSize", "6", "ids", "" + userId()))
                .blockingFirst().getCount());
        row(rv, 0).performClick();
        // After 3007 is removed, row 0 is 3006, and tapping it opens that programme's detail with
        // resource type 2.
        AppRun.assertDetail(list, "3006", "2");
    }

    @Test
    public void myCommentsShowEmojiDeleteAndOpenTheProgramme() throws Exception {
        loginAs(USER1);
        // The comment is sent URL-encoded, the same form in which the server's stored comments are
        // checked in BrowseJobsTest.
        Api.getService().addComment(form("programId", "3002", "userId", "" + userId(), "resourceType", "2",
                "comment", URLEncoder.encode("这条要删掉", "UTF-8"), "pid", "")).blockingFirst();
        main.findViewById(R.id.tv_comments_section).performClick();
        Activity list = AppRun.next(main);
        RecyclerView rv = list.findViewById(R.id.my_comment_rv);
        // The seed already holds comments for this user, so with the new one there are at least
        // three; n is taken once they have loaded.
        AppRun.waitFor("the comments", () -> rows(rv) >= 3);
        int n = rows(rv);
        // The comment just added comes first in the list.
        assertTrue(AppRun.texts(row(rv, 0)).contains("这条要删掉"));
        // The second-to-last row holds a seed comment starting with 经典之作 followed by an emoji code
        // that the app must turn into a picture.
        TextView emoji = row(rv, n - 2).findViewById(R.id.my_comment);
        assertTrue(emoji.getText().toString(), emoji.getText().toString().startsWith("经典之作"));
        // The text must carry exactly one ImageSpan whose source ends in /1.gif and whose drawable
        // has loaded as a bitmap.
        AppRun.waitFor("the emoji picture", () -> {
            ImageSpan[] s = ((Spanned) emoji.getText()).getSpans(0, emoji.length(), ImageSpan.class);
            return s.length == 1 && s[0].getSource().endsWith("/1.gif") && s[0].getDrawable() instanceof BitmapDrawable;
        });
        row(rv, 0).findViewById(R.id.my_comment_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        AppRun.waitFor("the delete", () -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After row 0 is deleted, position n-2 is the last row, a comment on programme 6001 of
        // resource type 4.
        assertEquals(n - 1, rows(rv));
        row(rv, n - 2).performClick();
        AppRun.assertDetail(list, "6001", "4");
    }

    @Test
    public void myWorksShowStatusDeleteAndOpenTheApprovedOne() throws Exception {
        loginAs(USER1);
        main.findViewById(R.id.tv_my_works).performClick();
        Activity list = AppRun.next(main);
        RecyclerView rv = list.findViewById(R.id.my_production_recyclerview);
        AppRun.waitFor("the works", () -> rows(rv) == 3);
        // Each work's row shows its date after the "时间：" label.
        assertTrue(AppRun.texts(row(rv, 0)).contains("时间：2019-04-06"));
        // Row 1, the one that can be opened, has no delete button; row 2 refuses to open and says
        // so in a toast.
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.my_production_delete).getVisibility());
        row(rv, 2).performClick();
        assertEquals("该作品暂不支持查看", ShadowToast.getTextOfLatestToast());
        row(rv, 1).performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page address carries the topic id and the work's id as query parameters.
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").endsWith("/h5/production-details.html?topic_id=7003&rId=8002"));
        // Row 0 can be deleted; after the confirm dialog and the server's reply, two rows remain.
        row(rv, 0).findViewById(R.id.my_production_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        AppRun.waitFor("the delete", () -> "删除作品成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(rv));
    }

    // ------------------------------------------------------------------ helpers

    /** The main screen, switched to the "我的" tab by its tab button. */
    private void openMine() throws Exception {
        // The server is brought up before MainActivity starts loading.
        AppRun.server();
        // Storage and camera are granted up front so the photo flows in these tests meet no
        // permission prompt.
        AppRun.grantStorage();
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.CAMERA);
        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        main = mainScreen.get();
        AppRun.idle();
        // The tab is found by its label; tv_login being present shows the tab's guest view.
        tap(main.getWindow().getDecorView(), "我的");
        assertNotNull(main.findViewById(R.id.tv_login));
    }

    /** "我的" as a guest: the login prompt opens LoginActivity, whose captcha picture then loads. */
    private LoginActivity openLogin() throws Exception {
        // The captcha before the click is kept so the wait below ends only once a new, non-null
        // captcha was issued for this login screen; before may be null on a first login.
        String before = AppRun.server().lastCaptcha();
        main.findViewById(R.id.tv_login).performClick();
        // The cast holds because the login prompt starts LoginActivity.
        LoginActivity login = (LoginActivity) AppRun.next(main);
        AppRun.waitFor("the captcha picture", () -> AppRun.server().lastCaptcha() != null
                && !Objects.equals(before, AppRun.server().lastCaptcha()));
        return login;
    }


    /** Logs in by phone and SMS code as the user does, from the "我的" tab. */
    private void loginAs(String phone) throws Exception {
        openMine();
        LoginActivity login = openLogin();
        type(login, R.id.login_edit_username, phone);
        type(login, R.id.login_edit_captcha_code, AppRun.server().lastCaptcha());
        login.findViewById(R.id.login_Send_message).performClick();
        // Waits for the server to issue a code for this phone rather than watching the countdown
        // text.
        AppRun.waitFor("the SMS code", () -> AppRun.server().lastSmsCode(phone) != null);
        type(login, R.id.login_edit_password, AppRun.server().lastSmsCode(phone));
        // Ticking the box directly skips the agreement dialog.
        login.findViewById(R.id.service_agreement_cb).performClick();
        login.findViewById(R.id.login_start_login).performClick();
        // Both must hold: the login screen is closing and main already shows its logged-in block.
        AppRun.waitFor("the login", () -> login.isFinishing() && main.findViewById(R.id.ll_is_login).getVisibility() == View.VISIBLE);
    }

    /**
     * Holds only after a login has stored USER_INFO; before that Gson gets an empty string.
     */
    private static int userId() {
        return new Gson().fromJson(prefs("USER_INFO"), UserEntity.class).getId();
    }

    /** The sheet's "从相册选择", then the system picker answering with a small PNG; returns the picker request. */
    private static Intent pickFromGallery(Activity screen, String name) throws Exception {
        // Item 1 of the latest alert dialog's list is the sheet's second entry, the album choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppRun.idle();
        // The request taken here is the picker the app started for a result, which receiveResult
        // below answers.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        File png = new File(AppRun.app().getFilesDir(), name);
        // A 64 by 48 RGB image with one red pixel is written as a PNG into the app's files
        // directory, so the answer points to a real file that decodes.
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        img.setRGB(10, 10, 0xFF0000);
        ImageIO.write(img, "png", png);
        // The picker answers RESULT_OK with the file's Uri as data, as a gallery would.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        AppRun.idle();
        return request;
    }

    /**
     * Pairs arguments in order as key then value: form("page", "1", "pageSize", "6") gives page=1
     * and pageSize=6; a repeated key keeps its last value, and an odd count runs past the array
     * end.
     */
    private static HashMap<String, String> form(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Returns -1 while no adapter is set, so a wait for a given count stays false until the list
     * has one.
     */
    private static int rows(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The row at this position, laid out as the screen shows it. */
    private static View row(RecyclerView rv, int position) {
        // Scrolling alone does not lay out in the test, so the list is measured and laid out at
        // its current size; without that findViewHolderForAdapterPosition returns null and the
        // call fails.
        rv.scrollToPosition(position);
        AppRun.idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls the list up past its end, as a finger would. */
    private static void pullUp(View refresh, RecyclerView rv) {
        // The last row is brought in first so the list is at its end when the drag is made on the
        // refresh layout.
        row(rv, rows(rv) - 1);
        AppRun.drag(refresh, 600, 560, 200, 200);
    }

    /** True when the picture came from the network (Glide cross-fades it in over the placeholder). */
    private static boolean loaded(ImageView v) {
        Drawable d = v.getDrawable();
        // While Glide cross-fades, the view holds a TransitionDrawable whose top layer is the new
        // picture; getCurrent then unwraps any state drawable.
        if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(((TransitionDrawable) d).getNumberOfLayers() - 1);
        return d != null && d.getCurrent() instanceof GlideBitmapDrawable;
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * The empty string stands for a missing value, so callers can use contains and equals without
     * null checks.
     */
    private static String prefs(String key) {
        String v = AppSetting.Initial(AppRun.app()).getStringPreferences(key);
        return v == null ? "" : v;
    }

    /** Taps the view the app listens on around the shown text. */
    private static void tap(View root, String text) {
        // A label's own view often has no listener, so the loop climbs the parents until one has.
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" shown");
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        AppRun.idle();
    }

    /**
     * Searches depth first in child order and returns the first TextView whose whole text equals
     * the one given, or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
