/*
 * Takes the decoded QR text from the scanner base class and routes it by prefix. A "praise"
 * payload is parsed as JSON and its two fields are shown in a toast. "localDownload:" and
 * "onlineDownload:" payloads and ".mp4" links open a play-or-download dialog, and any other text
 * starting with "http" goes to an ACTION_VIEW intent. The trimmed text is kept in scanResult, so
 * the dialog, its button handlers and the result from ScanActivity all read the same payload. A
 * local download needs a connected remote device first, so without one the dialog waits until
 * ScanActivity returns success.
 */
package com.fenberen.phone.ui.activity.scan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fenberen.phone.R;
import com.fenberen.phone.base.MyApplication;
import com.fenberen.phone.download.DownLoadService;
import com.fenberen.phone.service.RemoteService;
import com.fenberen.phone.ui.activity.FullScreenPlayer;
import com.fenberen.phone.ui.activity.SourceDownloadActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zxing.CaptureActivity;

import java.util.Locale;

/**
 * 二维码扫描
 *
 */
public class QRScanActivity extends CaptureActivity {

    /**
     * Last scanned payload, shared by getQRResult, showPlayChoice, its button listeners and
     * onActivityResult; it stays null until a non-empty code arrives.
     */
    private String scanResult = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void getQRResult(String code, Bitmap barCode) {
        // TextUtils.isEmpty covers both null and empty text, so a blank scan stores nothing and
        // shows nothing.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        code = code.trim();
        // The stored payload keeps its prefix; the dialog handlers strip "onlineDownload:" or
        // "localDownload:" later with replace.
        scanResult = "" + code.trim();
        try {
            if (code.trim().startsWith("praise")) {
                // The JSON starts at the first '{'. Without one, indexOf gives -1 and substring
                // throws, which the catch below turns into the error toast.
                String str = code.substring(code.indexOf("{"));
                ObjectMapper objectMapper = new ObjectMapper();
                JsonNode jsonNode = objectMapper.readTree(str);
                // JsonNode.get returns null for an absent key, so a missing cd or pd also ends in
                // the catch block.
                String cd = jsonNode.get("cd").asText("");
                String pd = jsonNode.get("pd").asText("");
                Toast.makeText(this, "拿到的CD->" + cd + "拿到的pd->" + pd, Toast.LENGTH_SHORT).show();
                // Nothing beyond the toast is done with the two values; the scanner closes at
                // once.
                finish();
                return;

            }

            if (code.trim().startsWith("localDownload:")) {
                // 本地文件下载
                if (RemoteService.isConnected()) {
                    // A local path only becomes playable through the connected device's address.
                    // Without a connection, ScanActivity is started under request code 4097, and
                    // onActivityResult reopens this dialog when it succeeds.
                    showPlayChoice(false);
                } else {
                    Intent scanIntent = new Intent(this, ScanActivity.class);
                    startActivityForResult(scanIntent, 4097);
                }
            } else if (code.trim().startsWith("onlineDownload:")) {
                // 在线文件下载
                showPlayChoice(true);
            } else if (code.trim().toLowerCase(Locale.ENGLISH).startsWith("http")) {
                // 在线URL
                if (code.toLowerCase(Locale.ENGLISH).endsWith(".mp4")) {
                    // A plain link is played or saved under its file name: "name;;;url" as the dialog reads it.
                    scanResult = code.substring(code.lastIndexOf('/') + 1, code.length() - 4) + ";;;" + code;
                    showPlayChoice(true);
                } else {
                    // Codes matching none of the prefixes fall through every branch and are
                    // ignored; here the activity stays open behind the viewer.
                    Uri uri = Uri.parse(code);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            }
        } catch (Exception e) {
            // Parse errors and failures to start an activity both end here with one long toast;
            // the scanner is not finished.
            Toast.makeText(QRScanActivity.this, getResources().getString(R.string.jxewmcc), Toast.LENGTH_LONG)
                    .show();
        }

    }

    /**
     * Payloads must read prefix + name + ";;;" + path; without the separator only the error toast
     * appears. isOnlineUrl picks the title and message, and in the play handler it decides whether
     * the path is used as-is or appended to the device address.
     */
    private void showPlayChoice(final boolean isOnlineUrl) {
        if (!scanResult.contains(";;;")) {
            Toast.makeText(QRScanActivity.this, getResources().getString(R.string.jxewmcc), Toast.LENGTH_LONG)
                    .show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (isOnlineUrl) {
            builder.setTitle(getResources().getString(R.string.zxsp));
            builder.setMessage(getResources().getString(R.string.nbxljwlcnjxgk));
        } else {
            builder.setTitle(getResources().getString(R.string.jdhwj));
            builder.setMessage(getResources().getString(R.string.nkyxzzjbf));
        }
        builder.setPositiveButton(getResources().getString(R.string.zxgk), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name;
                String src;
                if (isOnlineUrl) {
                    String result = scanResult.replace("onlineDownload:", "");
                    String[] in = result.split(";;;");
                    name = in[0];
                    src = in[1];
                } else {
                    String result = scanResult.replace("localDownload:", "");
                    String[] in = result.split(";;;");
                    name = in[0];
                    src = "http://" + RemoteService.getIP() + ":" + MyApplication.getProp("HTTP_PORT", "2100")
                            + in[1];
                }
                Intent intent = new Intent(QRScanActivity.this, FullScreenPlayer.class);
                Log.e("playUrl", "" + src);
                intent.putExtra("URL", src);
                intent.putExtra("NAME", name);
                startActivity(intent);
                // The scanner closes once the player is launched.
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.xzgk), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name;
                String src;
                if (isOnlineUrl) {
                    String result = scanResult.replace("onlineDownload:", "");
                    // In both branches the second field goes to DownLoadService as given; only the
                    // play handler prefixes the device address.
                    String[] in = result.split(";;;");
                    name = in[0];
                    src = in[1];
                } else {
                    String result = scanResult.replace("localDownload:", "");
                    String[] in = result.split(";;;");
                    name = in[0];
                    src = in[1];
                }
                DownLoadService.addDownload(QRScanActivity.this, src, name);
                Toast.makeText(QRScanActivity.this, getResources().getString(R.string.ksxz) + name, Toast.LENGTH_LONG)
                        .show();
                // The download list opens without finishing this activity, so the scanner stays
                // below it.
                startActivity(new Intent(QRScanActivity.this, SourceDownloadActivity.class));
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog closes the scanner as well.
                finish();
            }
        });
        builder.create().show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4097 is the request code used when no connection existed. RESULT_OK means ScanActivity
        // connected a device, so the local dialog is shown again from the stored scanResult; any
        // other result shows the connection-error toast.
        if (requestCode == 4097) {
            if (resultCode == RESULT_OK) {
                showPlayChoice(false);
            } else {
                Toast.makeText(QRScanActivity.this, getResources().getString(R.string.ljjdhcc), Toast.LENGTH_LONG).show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
