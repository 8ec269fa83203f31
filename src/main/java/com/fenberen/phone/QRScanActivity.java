/*
 * Handles the text decoded from a scanned QR code by its prefix. A "praise" code carrying JSON
 * opens a video detail screen. "localDownload:" and "onlineDownload:" codes and direct .mp4 links
 * offer to play or download a named file, and other http links open in a viewer. The name and
 * address travel in scanResult as "name;;;url", which showPlayChoice splits; for box files, a
 * missing connection first sends the user to ScanActivity, whose result resumes the choice through
 * onActivityResult.
 */
package com.fenberen.phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fenberen.phone.download.DownLoadService;
import com.fenberen.phone.player.FullScreenPlayer;
import com.fenberen.phone.service.RemoteService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zxing.CaptureActivity;

import java.util.Locale;

/**
 * A QRcode scanner wrap CaptureActivity which is provided by zxing
 */
public class QRScanActivity extends CaptureActivity
{
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
	}
	
	/**
	 * Trimmed scan text, kept so that showPlayChoice can read it after ScanActivity returns; the
	 * .mp4 branch rewrites it into "name;;;url".
	 */
	private String scanResult = null;
	
	@Override
	public void getQRResult(String result, Bitmap barcode)
	{
		if (!TextUtils.isEmpty(result))
		{
			result = result.trim();
			scanResult = "" + result;
			scanResult = scanResult.trim();
			try
			{
				if (result.trim().startsWith("praise"))
				{
					// The JSON starts at the first "{"; a code without one, or JSON lacking "cd"
					// or "pd", throws and ends in the error toast.
					String json = result.substring(result.indexOf("{"));
					ObjectMapper mapper = new ObjectMapper();
					JsonNode jsonNode = mapper.readTree(json);
					String cd = jsonNode.get("cd").asText("");
					String pd = jsonNode.get("pd").asText("");
					Intent intent = new Intent(this, VideoDetailActivity.class);
					intent.putExtra("PD", pd);
					intent.putExtra("CD", cd);
					startActivity(intent);
					finish();
				} else if (result.trim().startsWith("localDownload:"))
				{
					if (RemoteService.isConnected())
					{
						showPlayChoice(false);
					} else
					{
						// Request code 0x1001 is matched in onActivityResult, which offers the
						// choice once a connection was made.
						startActivityForResult(new Intent(this, ScanActivity.class), 0x1001);
					}
				} else if (result.trim().startsWith("onlineDownload:"))
				{
					showPlayChoice(true);
				} else if (result.trim().toLowerCase(Locale.ENGLISH).startsWith("http"))
				{
					if (result.toLowerCase(Locale.ENGLISH).endsWith(".mp4"))
					{
						// E.g. a URL whose last segment is "clip.mp4" gives "clip;;;" plus the
						// whole URL, so the name is that segment minus its four-character
						// extension.
						scanResult = result.substring(result.lastIndexOf('/') + 1, result.length() - 4) + ";;;" + result;
						showPlayChoice(true);
					} else
					{
						Uri uri = Uri.parse(result);
						Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
						startActivity(viewIntent);
					}
				}
			} catch (Exception e)
			{
				Toast.makeText(this, "解析二维码出错！", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Both buttons strip the prefix, split on ";;;" and take the name from part 0 and the address
	 * from part 1; cancelling the dialog closes the scanner.
	 */
	private void showPlayChoice(boolean isOnlineUrl)
	{
		if (!scanResult.contains(";;;"))
		{
			Toast.makeText(this, "解析二维码出错！", Toast.LENGTH_LONG).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (isOnlineUrl)
		{
			builder.setTitle("在线视频");
			builder.setMessage("您必须连接网络才能进行观看或下载操作。");
		} else
		{
			builder.setTitle("机顶盒文件");
			builder.setMessage("您可以选择直接播放，或者下载后观看。");
		}
		builder.setPositiveButton("在线观看", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String name = "";
				String playUrl = "";
				if (isOnlineUrl)
				{
					String[] strings = scanResult.replace("onlineDownload:", "").split(";;;");
					name = strings[0];
					playUrl = strings[1];
				} else
				{
					String[] strings = scanResult.replace("localDownload:", "").split(";;;");
					name = strings[0];
					playUrl = strings[1];
					playUrl = "http://" + RemoteService.getIP() + ":2100" + playUrl;
				}
				Intent intent = new Intent(QRScanActivity.this, FullScreenPlayer.class);
				Log.e("playUrl", playUrl+"");
				intent.putExtra("URL", playUrl);
				intent.putExtra("NAME", name);
				QRScanActivity.this.startActivity(intent);
			}
		});
		builder.setNegativeButton("下载观看", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String name = "";
				String url = "";
				if (isOnlineUrl)
				{
					String[] strings = scanResult.replace("onlineDownload:", "").split(";;;");
					name = strings[0];
					url = strings[1];
				} else
				{
					String[] strings = scanResult.replace("localDownload:", "").split(";;;");
					name = strings[0];
					url = strings[1];
				}
				DownLoadService.addDownload(QRScanActivity.this, url, name);
				Toast.makeText(QRScanActivity.this, "开始下载：" + name, Toast.LENGTH_LONG).show();
				startActivity(new Intent(QRScanActivity.this, SourceDownloadActivity.class));
			}
		});
		builder.setOnCancelListener(new OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				QRScanActivity.this.finish();
			}
		});
		builder.create().show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 0x1001)
		{
			// Any other result, including backing out of ScanActivity, only shows a toast, and the
			// scanner stays open.
			if (resultCode == RESULT_OK)
			{
				showPlayChoice(false);
			} else
			{
				Toast.makeText(this, "连接机顶盒出错！", Toast.LENGTH_LONG).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
