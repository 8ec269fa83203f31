package com.fenberen.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import com.fenberen.phone.base.MyApplication;
import com.fenberen.phone.download.DownLoadService;
import com.fenberen.phone.model.DeviceBean;
import com.fenberen.phone.remote.RemoteBiz;
import com.fenberen.phone.remote.RemoteConnect;
import com.fenberen.phone.remote.RemoteDataMod;
import com.fenberen.phone.remote.ScanManager;
import com.fenberen.phone.service.RemoteService;
import com.fenberen.phone.ui.activity.FullScreenPlayer;
import com.fenberen.phone.ui.activity.SourceDownloadActivity;
import com.fenberen.phone.ui.activity.UploadActivity;
import com.fenberen.phone.ui.activity.scan.QRScanActivity;
import com.fenberen.phone.ui.activity.scan.ScanActivity;
import com.fenberen.phone.widget.SwitchButton;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import replacement.tvbox.TvBox;

/** Jobs 22-27: the TV box on the LAN (connect, remote, QR codes, file sharing), downloads and the full-screen player. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvBoxJobsTest {
    /**
     * The box is static and shared by every test; one test stops it and starts a new one, so the
     * field is assigned again.
     */
    private static TvBox box;
    private ActivityController<MainActivity> mainC;
    private MainActivity main;
    /**
     * Every service the tests build is added here, so stopServices can destroy it after the test.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @BeforeClass
    public static void startBox() {
        // The box starts once for the class, and its ports and root folder are read by the tests
        // through box.
        box = TvBox.start();
    }

    @AfterClass
    public static void stopBox() {
        box.stop();
    }

    @Before
    public void start() throws Exception {
        // The server is readied and storage, camera and audio are granted up front, so no test
        // stops at a permission request.
        AppRun.server();
        AppRun.grantStorage();
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the phone is on Wi-Fi with the address 127.0.0.1, so the box stand-in is on its subnet
        shadowOf(AppRun.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(AppRun.app().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // A new MainActivity is built for each test, so the state of its tabs and switches does
        // not carry over between tests.
        mainC = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        AppRun.idle();
        main = mainC.get();
    }

    @After
    public void stopServices() {
        // Destroying the services ends a RemoteService session or a DownLoadService, so it cannot
        // affect the next test.
        for (ServiceController<?> s : services) s.destroy();
    }

    @Test
    public void discoverSwitchConnectsTheBoxAndALostBoxDisconnects() throws Exception {
        // The switch lives on the discover tab, so that tab is opened first.
        tab("发现");
        SwitchButton sw = main.findViewById(R.id.sb_connect);
        // A fresh activity with no box session starts with the switch off.
        assertFalse(sw.isChecked());
        sw.performClick();
        // connect() returns the scan screen, and its RESULT_OK is what tells the main screen that
        // a box was chosen.
        ScanActivity scan = connect(shadowOf(main).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertTrue(broadcast(RemoteBiz.ACTION_REMOTE_CONNECT));
        // The box's ports are stored as app properties, in string form, which is why they are
        // compared as strings.
        assertEquals("" + box.ftpPort(), MyApplication.getProp("FTP_PORT", null));
        assertEquals("" + box.httpPort(), MyApplication.getProp("HTTP_PORT", null));
        // Pausing and resuming makes the tab read the connection state again, which turns the
        // switch on.
        mainC.pause().resume();
        assertTrue(sw.isChecked());

        // next time the last box is offered at once and chosen by itself after 3.5 s
        services.remove(0).destroy();
        // With the first session destroyed, the switch is clicked again and the scan screen opens
        // once more, now offering the last box.
        sw.performClick();
        ScanActivity again = AppRun.launch(ScanActivity.class, shadowOf(main).getNextStartedActivity());
        View auto = again.findViewById(R.id.startAutoConnect);
        AppRun.waitFor("the last box offered", auto::isShown);
        assertEquals("自动连接TvBox:127.0.0.1，点击重新搜索", AppRun.texts(auto).trim());
        // Advancing the looper by 3500 ms lets the automatic choice fire, which closes the scan
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(again.isFinishing());
        // The automatic choice asked for RemoteService again, and it is run here as connect()
        // would do.
        ServiceController<RemoteService> service = startRemoteService();

        // the keep-alive (every 5 s) notices a box that is gone
        box.stop();
        // The box is restarted in finally, so later tests have one even if the wait fails; box
        // then refers to the new instance.
        try {
            // The test needs both the disconnect broadcast and the service stopping itself, since
            // the keep-alive is expected to do both.
            AppRun.waitFor("the disconnection", () -> broadcast(RemoteBiz.ACTION_REMOTE_DISCONNECT)
                    && shadowOf(service.get()).isStoppedBySelf());
        } finally {
            box = TvBox.start();
        }
    }

    @Test
    public void remoteKeysReachTheBoxAndAKeyWithoutABoxOpensTheScan() throws Exception {
        // The remote row sits on the discover tab.
        tab("发现");
        main.findViewById(R.id.rl_remote).performClick();
        Activity remote = AppRun.next(main);
        // With no box connected, the first key does not send anything; it opens the scan screen,
        // which connect handles.
        remote.findViewById(R.id.dpadup).performClick();
        connect(shadowOf(remote).getNextStartedActivity());
        remote.findViewById(R.id.dpadup).performClick();
        remote.findViewById(R.id.volup).performClick();
        remote.findViewById(R.id.home).performClick();
        // The events are Android key codes: 19 is DPAD_UP, 24 is VOLUME_UP and 3 is HOME, matching
        // the three buttons pressed.
        AppRun.waitFor("the keys on the box", () -> box.events().containsAll(List.of("key 19", "key 24", "key 3")));
        AppRun.idle();
        assertTrue(RemoteService.isConnected());
        // After the keys arrive, the latest toast must not be the failure message.
        assertNotEquals(main.getString(R.string.messageFail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrCodesGiveAToastABrowserOrABoxFileToPlay() throws Exception {
        // Each scan() call decodes a real QR picture, so the whole path from decoding to action is
        // covered.
        QRScanActivity qr = openQrScanner();
        // A "praise" code carries JSON whose cd and pd fields are put into the toast.
        scan(qr, "praise{\"cd\":\"C12\",\"pd\":\"P34\"}");
        assertEquals("拿到的CD->C12拿到的pd->P34", ShadowToast.getTextOfLatestToast());
        // A plain http address is handed to the system with ACTION_VIEW, for a browser to open.
        scan(qr, "http://www.media-portal.example/news/1.html");
        Intent web = shadowOf(qr).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.media-portal.example/news/1.html", web.getDataString());

        // a box file with no box connected: the scan opens first, then play or download is offered
        scan(qr, "localDownload:Opera;;;/apk/upload/video/opera.mp4");
        // With no box connected, the scanner starts ScanActivity first, and its intent is passed
        // to connect.
        Intent scanIntent = shadowOf(qr).getNextStartedActivity();
        connect(scanIntent);
        // The RESULT_OK delivered back to the scanner lets it go on with the box file it kept,
        // which brings up the play-or-download choice.
        shadowOf(qr).receiveResult(scanIntent, Activity.RESULT_OK, null);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("机顶盒文件", shadowOf(choice).getTitle().toString());
        // The positive button is play; elsewhere the negative button chooses download.
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        Intent play = shadowOf(qr).getNextStartedActivity();
        assertEquals(FullScreenPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + box.httpPort() + "/apk/upload/video/opera.mp4", play.getStringExtra("URL"));
    }

    @Test
    public void sharedPhotoIsUploadedToTheBoxAndShown() throws Exception {
        // The file sharing row sits on the "my" tab.
        tab("我的");
        main.findViewById(R.id.tv_file_sharing).performClick();
        Activity share = AppRun.next(main);
        // A real JPEG is written first, so the preview below has an image it can decode.
        Bitmap shot = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        File photo = new File(Environment.getExternalStorageDirectory(), "party.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // setLength pads the file to 3000 bytes, and 3000 / 1024 ≈ 2.93, which is why the screen
        // must show "2.93 KB".
        try (RandomAccessFile f = new RandomAccessFile(photo, "rw")) { // a real JPEG, 3000 bytes in all
            f.setLength(3000);
        }
        UploadActivity upload = pick(share, R.id.rl_img, photo);
        String shown = AppRun.texts(upload.getWindow().getDecorView());
        assertTrue(shown, shown.contains("party.jpg") && shown.contains("2.93 KB"));
        // The preview is loaded asynchronously, so the test waits until the image view has a
        // drawable.
        AppRun.waitFor("the preview", () -> ((android.widget.ImageView) upload.findViewById(R.id.img)).getDrawable() != null);

        // With no box connected, the upload screen opens the scan as soon as it starts, and
        // connect answers that.
        connect(shadowOf(upload).getNextStartedActivity()); // no box yet: the screen opens the scan
        upload.findViewById(R.id.upload).performClick();
        // The box records "pic" with the stored path once the upload completes.
        AppRun.waitFor("the picture on the box", () -> box.events().contains("pic /apk/upload/pic/party.jpg"));
        // The box's copy must be the full 3000 bytes, padding included, and the screen then shows
        // 100.0 % and closes.
        assertEquals(3000, new File(box.root(), "apk/upload/pic/party.jpg").length());
        assertEquals("100.0 %", ((android.widget.TextView) upload.findViewById(R.id.percentTxv)).getText().toString());
        assertTrue(upload.isFinishing());
    }

    @Test
    public void uploadingAVideoTheBoxHasAsksBeforeOverwriting() throws Exception {
        tab("发现");
        // Connecting first makes the box's file list available when the video is picked.
        main.findViewById(R.id.sb_connect).performClick();
        connect(shadowOf(main).getNextStartedActivity());
        // A 10-byte file with the same name is placed on the box, so the upload finds the name
        // already taken.
        write(new File(box.root(), "apk/upload/video/dance.mp4"), 10);
        tab("我的");
        main.findViewById(R.id.tv_file_sharing).performClick();
        Activity share = AppRun.next(main);
        // The local video is 5000 bytes, so the size checked on the box at the end tells the new
        // copy from the old one.
        UploadActivity upload = pick(share, R.id.rl_video, localFile("dance.mp4", 5000));
        AppRun.waitFor("the overwrite question", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("机顶盒上已有该文件，是否覆盖？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        // Answering yes keeps the upload screen open, and the upload still needs its own button
        // click.
        assertFalse(upload.isFinishing());
        upload.findViewById(R.id.upload).performClick();
        AppRun.waitFor("the video played on the box", () -> box.events().contains("video /apk/upload/video/dance.mp4"));
        // 5000 bytes on the box shows that the 10-byte file was overwritten.
        assertEquals(5000, new File(box.root(), "apk/upload/video/dance.mp4").length());
    }

    @Test
    public void downloadsRunPauseResumeRetryOpenDeleteAndOutliveARestart() throws Exception {
        tab("发现");
        main.findViewById(R.id.sb_connect).performClick();
        connect(shadowOf(main).getNextStartedActivity());
        QRScanActivity qr = openQrScanner();

        // an online video, through the proxy setting to the replacement server
        scan(qr, "onlineDownload:Teahouse;;;http://media.example/standard/phone_mp4/res/3007.mp4");
        // In the play-or-download choice the negative button chooses download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.idle();
        // DownLoadService is built from the intent the app started and then bound, so the download
        // list gets this instance through bindService.
        ServiceController<DownLoadService> dl = Robolectric.buildService(DownLoadService.class, nextService(DownLoadService.class)).create();
        bind(dl);
        // The first startCommand gives the service its first request.
        dl.startCommand(0, 1);
        SourceDownloadActivity list = (SourceDownloadActivity) AppRun.next(qr);
        // The row must show the finished state with equal done and total sizes.
        AppRun.waitFor("the finished download", () -> row(list, "Teahouse.mp4").contains("下载完成\n0.02 KB/0.02 KB"));

        // a box file not there yet fails; put on the box, a retry fetches it
        File clipOnBox = new File(box.root(), "apk/upload/video/clip.mp4");
        // Deleting the clip makes the first download fail, as the box has nothing at that path.
        clipOnBox.delete();
        download(qr, dl, "localDownload:Clip;;;/apk/upload/video/clip.mp4");
        AppRun.waitFor("the failed download", () -> row(list, "Clip.mp4").contains("下载失败"));
        // 1000 bytes show as 1000 / 1024 ≈ 0.98 KB, the value the retried row must reach.
        write(clipOnBox, 1000);
        menu(list, "Clip.mp4", "重新下载");
        AppRun.waitFor("the retried download", () -> row(list, "Clip.mp4").contains("下载完成\n0.98 KB/0.98 KB"));

        // a big box file: paused while it runs
        File big = new File(box.root(), "apk/upload/video/big.mp4");
        // setLength makes the file 1 GiB (1 << 30 bytes) without writing it, big enough that the
        // download is still running when it is paused.
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(1L << 30);
        }
        try {
            // The big file is deleted in finally, so it never stays in the box's root.
            download(qr, dl, "localDownload:Big;;;/apk/upload/video/big.mp4");
            AppRun.waitFor("the running download", () -> row(list, "Big.mp4").contains("正在下载"));
            menu(list, "Big.mp4", "暂停下载");
            AppRun.waitFor("the paused download", () -> row(list, "Big.mp4").contains("已暂停"));

            // a new start of the service: the paused one is kept (database), the finished ones too (folder)
            ServiceController<DownLoadService> dl2 = Robolectric.buildService(DownLoadService.class).create();
            bind(dl2);
            tab("我的");
            main.findViewById(R.id.tv_my_download).performClick();
            SourceDownloadActivity list2 = (SourceDownloadActivity) AppRun.next(main);
            // After the new start, the paused download shows as "等待下载", while the finished one is
            // found again from the download folder.
            assertTrue(row(list2, "Big.mp4").contains("等待下载"));
            assertTrue(row(list2, "Teahouse.mp4").contains("下载完成"));
            menu(list2, "Big.mp4", "开始下载");
            AppRun.waitFor("the resumed download", () -> row(list2, "Big.mp4").contains("正在下载"));
            menu(list2, "Big.mp4", "暂停下载");
            AppRun.waitFor("the paused download", () -> row(list2, "Big.mp4").contains("已暂停"));

            // Deleting a row removes both the list entry and the file in CultureDownload.
            menu(list2, "Clip.mp4", "删除");
            assertEquals("", row(list2, "Clip.mp4"));
            File saved = new File(Environment.getExternalStorageDirectory(), "CultureDownload/Teahouse.mp4");
            assertFalse(new File(saved.getParentFile(), "Clip.mp4").exists());

            menu(list2, "Teahouse.mp4", "打开播放");
            Intent open = shadowOf(list2).getNextStartedActivity();
            assertEquals(FullScreenPlayer.class.getName(), open.getComponent().getClassName());
            // ISOFFLINE "1" marks the player's source as a local file.
            assertEquals("1", open.getStringExtra("ISOFFLINE"));
            FullScreenPlayer player = (FullScreenPlayer) AppRun.launch(FullScreenPlayer.class, open);
            assertEquals("file:///" + saved.getAbsolutePath(), playing(player));
        } finally {
            big.delete();
        }
    }

    @Test
    public void fullScreenPlayerStartsAtOnceAndBackClosesIt() throws Exception {
        // The QR scanner is opened from the "my" tab.
        QRScanActivity qr = openQrScanner();
        scan(qr, "http://media.example/standard/phone_mp4/res/3007.mp4");
        // For a plain media address the positive button plays the video.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        FullScreenPlayer online = (FullScreenPlayer) AppRun.next(qr);
        assertEquals("http://media.example/standard/phone_mp4/res/3007.mp4", playing(online));

        // a path on the media host
        scan(qr, "onlineDownload:Tea;;;/res/3015.mp4");
        // The positive button again plays rather than downloads.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        FullScreenPlayer hosted = (FullScreenPlayer) AppRun.next(qr);
        assertEquals("http://media.example/standard/phone_mp4/res/3015.mp4", playing(hosted));
        ((JzvdStd) hosted.findViewById(R.id.videoplayer)).backButton.performClick();
        // The player's back button must close the player activity.
        assertTrue(hosted.isFinishing());
    }

    /** The subnet scan reports the running box, then ends once, after all 255 probes. */
    @Test
    public void scanFindsTheBoxThenFinishesOnce() throws Exception {
        // The list is synchronized because the callbacks come from the probe threads.
        List<String> calls = java.util.Collections.synchronizedList(new ArrayList<>());
        ScanManager scan = new ScanManager("127.0.0.1", AppRun.app());
        scan.setCallBack(new ScanManager.IScanCallBack() {
            public void findOne(DeviceBean bean) { calls.add(bean.IP); }
            public void findFinish() { calls.add("finish"); }
        });
        // startScan only queues the probes on the scanner's executor and returns.
        scan.startScan();
        // The executor is private, so it is read through reflection in order to wait for the
        // probes.
        java.lang.reflect.Field field = ScanManager.class.getDeclaredField("mExecutorService");
        field.setAccessible(true);
        java.util.concurrent.ExecutorService probes = (java.util.concurrent.ExecutorService) field.get(scan);
        // shutdown stops new tasks but lets the queued probes finish; awaitTermination allows them
        // up to 20 seconds.
        probes.shutdown(); // the queued probes still run
        assertTrue(probes.awaitTermination(20, java.util.concurrent.TimeUnit.SECONDS));
        // The exact list proves that the box was reported once and the finish callback came
        // exactly once, after it.
        assertEquals(List.of("127.0.0.1", "finish"), calls);
    }

    /** The remote frame: a 4-byte big-endian length, then the JSON of TYPE, PASSWORD and DATA. */
    @Test
    public void remoteFrameIsALengthThenTheJson() throws Exception {
        // Port 0 asks the system for a free port, and the backlog of 1 is enough for the single
        // phone socket.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
             Socket phone = new Socket("127.0.0.1", server.getLocalPort());
             Socket boxSide = server.accept()) {
            RemoteDataMod key = new RemoteDataMod();
            key.TYPE = 2;
            key.DATA = "19";
            // writeData returns true once the frame has been written.
            assertTrue(RemoteConnect.writeData(phone, key));
            DataInputStream in = new DataInputStream(boxSide.getInputStream());
            // readInt reads the 4-byte big-endian length, which sizes the buffer that readFully
            // then fills.
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            // PASSWORD is never set on key, so writeData must fill it in; the JSON keeps the field
            // order TYPE, PASSWORD, DATA.
            assertEquals("{\"TYPE\":2,\"PASSWORD\":\"REMOTE_PASSWORD\",\"DATA\":\"19\"}", new String(body, "UTF-8"));
        }
    }

    // ---------------------------------------------------------------- helpers

    /** On the scan screen: the box found on the subnet is listed, chosen, and the remote service started. */
    private ScanActivity connect(Intent scanIntent) throws Exception {
        // The caller's intent must really be for ScanActivity, because the helper consumes it.
        assertEquals(ScanActivity.class.getName(), scanIntent.getComponent().getClassName());
        ScanActivity scan = AppRun.launch(ScanActivity.class, scanIntent);
        ListView found = scan.findViewById(R.id.listview);
        // The list is filled by the asynchronous subnet scan, so the test waits for at least one
        // entry.
        AppRun.waitFor("the box in the scan list", () -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
        assertEquals("TvBox:127.0.0.1", found.getAdapter().getItem(0));
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // Choosing the entry asks Android to start RemoteService, which shows up among the
        // recorded service starts.
        AppRun.waitFor("the remote service start", () -> shadowOf(AppRun.app()).getAllStartedServices().stream()
                .anyMatch(i -> RemoteService.class.getName().equals(i.getComponent().getClassName())));
        assertTrue(scan.isFinishing());
        // The recorded start is then run by hand, as Robolectric does not run it itself.
        startRemoteService();
        return scan;
    }

    /** Runs the remote service the app started, as Android would. */
    private ServiceController<RemoteService> startRemoteService() throws Exception {
        // The service is created and started with the intent the app recorded, so any extras the
        // app put on it reach it.
        ServiceController<RemoteService> s = Robolectric.buildService(RemoteService.class, nextService(RemoteService.class))
                .create().startCommand(0, 1);
        services.add(s);
        // Returning only after isConnected makes the box session ready for the caller's next
        // steps.
        AppRun.waitFor("the box session", RemoteService::isConnected);
        return s;
    }

    /**
     * Recorded service intents are popped in order, and those of other services are thrown away,
     * so the order of calls matters.
     */
    private static Intent nextService(Class<?> type) {
        Intent i;
        while ((i = shadowOf(AppRun.app()).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(type.getName())) return i;
        }
        // Running out of recorded starts means the app never asked for this service.
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /**
     * The controller is kept for destruction, and its binder is registered, so any bindService for
     * DownLoadService gets this instance.
     */
    private void bind(ServiceController<DownLoadService> dl) {
        services.add(dl);
        shadowOf(AppRun.app()).setComponentNameAndServiceForBindService(
                new ComponentName(AppRun.app(), DownLoadService.class), dl.get().onBind(null));
    }

    /**
     * The scan row is on the "my" tab, and the scanner is the next activity the main screen
     * started.
     */
    private QRScanActivity openQrScanner() {
        tab("我的");
        main.findViewById(R.id.tv_culture_scan).performClick();
        return (QRScanActivity) AppRun.next(main);
    }

    /** Holds a picture of the code in front of the scanner. */
    private static void scan(QRScanActivity qr, String code) throws Exception {
        // The code is encoded as a 300 × 300 matrix, and each module becomes a black or white
        // pixel.
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        int[] px = new int[300 * 300];
        // The index is y * 300 + x, row by row, which matches the stride of 300 given to
        // setPixels.
        for (int y = 0; y < 300; y++) for (int x = 0; x < 300; x++) px[y * 300 + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.setPixels(px, 0, 300, 0, 0, 300, 300);
        // decode returns true only when it recognised the picture; idling then runs whatever the
        // code asked for.
        assertTrue(qr.decode(picture));
        AppRun.idle();
    }

    /** A box file code, "download" chosen, and the service given the request. */
    private void download(QRScanActivity qr, ServiceController<DownLoadService> dl, String code) throws Exception {
        scan(qr, code);
        // The negative button chooses download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.idle();
        Intent request;
        // The download list starts the service without a URL, so those recorded starts are skipped
        // until the one carrying the request is found.
        do request = nextService(DownLoadService.class); while (request.getStringExtra("URL") == null); // skip the list's own start
        // startId 2 follows the first startCommand made in the download test.
        dl.withIntent(request).startCommand(0, 2);
        AppRun.idle();
    }

    /**
     * The share screen asks for a file through ACTION_GET_CONTENT, and the chosen file is returned
     * as a file URI.
     */
    private static UploadActivity pick(Activity share, int button, File file) {
        share.findViewById(button).performClick();
        Intent picker = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(share).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Delivering that result starts UploadActivity, which is returned to the caller.
        return (UploadActivity) AppRun.next(share);
    }

    private static File localFile(String name, int size) throws Exception {
        // Local files go under external storage, where the upload picker can reach them.
        return write(new File(Environment.getExternalStorageDirectory(), name), size);
    }

    private static File write(File f, int size) throws Exception {
        // The parent folders are created, so box paths such as apk/upload/video exist before the
        // write; the file's content is all zero bytes.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /** The texts of the download list's row for this file, "" when there is none. */
    private static String row(SourceDownloadActivity a, String name) {
        // Rows are matched on the name followed by a newline, so one file name cannot match a
        // longer name that begins with it.
        ListView lv = a.findViewById(R.id.favListView);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            String t = AppRun.texts(lv.getAdapter().getView(i, null, lv));
            if (t.startsWith(name + "\n")) return t;
        }
        // An empty string means the row is not there, as after a delete.
        return "";
    }

    /** Taps the row of this file and the item of its menu. */
    private static void menu(SourceDownloadActivity a, String name, String action) {
        // The row and the menu item must both exist, since neither loop checks the end of its
        // list.
        ListView lv = a.findViewById(R.id.favListView);
        int pos = 0;
        while (!AppRun.texts(lv.getAdapter().getView(pos, null, lv)).startsWith(name + "\n")) pos++;
        // The row click opens an AlertDialog listing the actions, which is then searched for the
        // action text.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        int i = 0;
        while (!action.equals(items.getAdapter().getItem(i))) i++;
        // Idling lets the chosen action run before the caller checks the result.
        items.performItemClick(null, i, i);
        AppRun.idle();
    }

    /** The address the player plays; it must have started at once. */
    private static String playing(FullScreenPlayer player) {
        JzvdStd v = player.findViewById(R.id.videoplayer);
        // STATE_NORMAL means playback never started, so the assertion requires the player to have
        // started at once.
        assertNotEquals(Jzvd.STATE_NORMAL, v.state);
        return v.jzDataSource.getCurrentUrl().toString();
    }

    private static boolean broadcast(String action) {
        // All broadcasts sent since the test began are searched, so an earlier broadcast with the
        // same action also counts.
        for (Intent i : shadowOf(AppRun.app()).getBroadcastIntents()) if (action.equals(i.getAction())) return true;
        return false;
    }

    /** Taps the bottom tab with this label. */
    private void tab(String label) {
        // Tabs are found by their label instead of by position, and idling lets the page switch
        // finish.
        find(main.findViewById(R.id.tab), label).performClick();
        AppRun.idle();
    }

    private static View find(View v, String label) {
        // The search is depth-first and returns the first tab item whose text contains the label,
        // or null when none does.
        if (v instanceof me.majiajie.pagerbottomtabstrip.item.BaseTabItem && AppRun.texts(v).contains(label)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }
}
