/*
 * Handles text decoded by the scanner inherited from CaptureActivity and picks an action by its
 * prefix. Praise codes open a video detail page; localDownload and onlineDownload codes and direct
 * .mp4 links offer a play-or-download dialog; other http links go to ACTION_VIEW. The whole
 * trimmed text is kept in scanResult, and showPlayChoice later splits it into a name and a path at
 * ";;;". For a local code with no device connection, ScanActivity is opened first, and the dialog
 * follows only when it returns RESULT_OK.
 */
package com.fenberen.phone.activity;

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
import com.fenberen.phone.application.MyApp;
import com.fenberen.phone.download.DownLoadService;
import com.fenberen.phone.player.FullScreenPlayer;
import com.fenberen.phone.service.RemoteService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zxing.CaptureActivity;

import java.util.Locale;

/**
 * 二维码扫描
 */
public class QRScanActivity extends CaptureActivity {

    /**
     * 扫描结果
     */
    private String scanResult = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    /**
     * 处理扫描结果
     *
     * @param result ：二维码内容
     */
    @Override
    public void getQRResult(String result, Bitmap barcode) {
        // Empty or null results do nothing.
        if (!TextUtils.isEmpty(result)) {
            String str = result.trim();
            // Holds the full trimmed text, prefix included; showPlayChoice strips the prefix when
            // it splits.
            scanResult = "" + str;
            scanResult = scanResult.trim();
            // Any failure below ends in the R.string.jxewmcc toast, such as a praise code with no
            // "{" (substring(-1) throws) or JSON lacking cd or pd (get returns null).
            try {
                if (str.trim().startsWith("praise")) {//扫描点赞
                    // Keeps only the JSON part, from the first "{" to the end.
                    str = str.substring(str.indexOf("{"));
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode rootNode = mapper.readTree(str);
                    String cd = rootNode.get("cd").asText("");
                    String pd = rootNode.get("pd").asText("");

                    Intent intent = new Intent(QRScanActivity.this, VideoDetailActivity.class);
                    intent.putExtra("PD", pd);
                    intent.putExtra("CD", cd);
                    startActivity(intent);
                    // Closing the scanner means back from the detail page does not return to it.
                    this.finish();
                } else if (str.trim().startsWith("localDownload:")) {
                    // With a device already connected the dialog opens at once; otherwise
                    // ScanActivity is started with request code 4097 and onActivityResult
                    // continues.
                    if (RemoteService.isConnected()) {
                        showPlayChoice(false);
                    } else {
                        startActivityForResult(new Intent(QRScanActivity.this, ScanActivity.class), 4097);
                    }
                } else if (str.trim().startsWith("onlineDownload:")) {
                    showPlayChoice(true);
                } else if (str.trim().toLowerCase(Locale.ENGLISH).startsWith("http")) {
                    if (str.toLowerCase(Locale.ENGLISH).endsWith(".mp4")) {
                        scanResult = str.substring(str.lastIndexOf('/') + 1, str.length() - 4) + ";;;" + str;
                        showPlayChoice(true);
                    } else {
                        // Any other http link is handed to whatever app handles ACTION_VIEW for
                        // it.
                        Uri uri = Uri.parse(str);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(QRScanActivity.this, getResources().getString(R.string.jxewmcc), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showPlayChoice(final boolean isOnlineUrl) {
        // Both dialog buttons need a name and a path separated by ";;;"; without it only the error
        // toast shows and no dialog opens.
        if (!scanResult.contains(";;;")) {
            Toast.makeText(QRScanActivity.this, getResources().getString(R.string.jxewmcc), Toast.LENGTH_LONG).show();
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
                String playUrl = "";
                String name = "";
                if (isOnlineUrl) {
                    String[] strings = scanResult.replace("onlineDownload:", "").split(";;;");
                    name = strings[0];
                    playUrl = strings[1];
                } else {
                    String[] strings = scanResult.replace("localDownload:", "").split(";;;");
                    name = strings[0];
                    playUrl = strings[1];
                    playUrl = "http://" + RemoteService.getIP() + ":" + MyApp.getProp("HTTP_PORT", "2100") + playUrl;
                }
                Intent intent = new Intent(QRScanActivity.this, FullScreenPlayer.class);
                Log.e("playUrl", "" + playUrl);
                intent.putExtra("URL", playUrl);
                intent.putExtra("NAME", name);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.xzgk), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String addUrl = "";
                String name = "";
                if (isOnlineUrl) {
                    String[] strings = scanResult.replace("onlineDownload:", "").split(";;;");
                    name = strings[0];
                    addUrl = strings[1];
                } else {
                    String[] strings = scanResult.replace("localDownload:", "").split(";;;");
                    name = strings[0];
                    addUrl = strings[1];
                }

                // Queues the download with the path taken from the code; unlike the play button, a
                // local path is passed here without the device host.
                DownLoadService.addDownload(QRScanActivity.this, addUrl, name);

                Toast.makeText(QRScanActivity.this, getResources().getString(R.string.ksxz) + name, Toast.LENGTH_LONG).show();

                startActivity(new Intent(QRScanActivity.this, SourceDownloadActivity.class));
            }
        });

        // Cancelling the dialog closes the scanner; the two buttons leave it open behind the
        // activity they start.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                QRScanActivity.this.finish();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the ScanActivity opened for a local code while disconnected: RESULT_OK shows
        // the choice dialog, anything else the R.string.ljjdhcc toast.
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
