/*
 * Hosts the Unity game and connects it to the account SDK, ad attribution, rewarded ads,
 * reporting, social-app links and a self-update download. onCreate registers the login and
 * real-name-auth listeners, then initialises the SDK with a privacy callback that starts the ad
 * SDK, then starts login. Every lifecycle callback is forwarded to the same SDK singleton. Unity
 * calls the public methods and gets results back through UnitySendMessage to the "App" object.
 * bCanEnterGame, set by the auth callback, gates game entry and every report method, while
 * dataBean holds the logged-in user until logout.
 */
package com.aw.minsu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.callback.AwPrivacyListener;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.UserAuthListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.gdt.action.GDTAction;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

	private static final String TAG = "MinSu_MainActivity";

	/**
	 * Set to true once the auth callback fires and never cleared here. Until then canEnterGame
	 * returns false and every report method returns without reporting.
	 */
	private boolean bCanEnterGame = false;

	// 是否回调 用于判断是否通知unity进入游戏
	private boolean bCallBack = false;
	// 更新文件
	public File apkFile;

	/**
	 * Logged-in user from onLoginSuccess, cleared on logout. getAccount and the GDT user id read
	 * its account.
	 */
	LoginResultBean.DataBean dataBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		AwSDK.getInstance().onCreate(this);

		AwSDK.getInstance().setLoginListener(new LoginListener() {
			// 数据接口，用于处理自己的登录逻辑
			@Override
			public void onLoginSuccess(LoginResultBean.DataBean data) {
				Log.d(TAG, data.account);
				dataBean = data;
				Toast.makeText(MainActivity.this, "欢迎用户:" + data.account, Toast.LENGTH_SHORT).show();
				// Unity receives the account through setAccount, and getAccount returns the same
				// value while dataBean stays set.
				UnityPlayer.UnitySendMessage("App", "setAccount", data.account);

				// Attribution runs on every channel except the one whose channel id equals this
				// literal. On that channel only the ad manager below is initialised.
				if (!getString("AW_CHANNEL_ID").equals("10205001")) {
					// 广点通
					GDTAction.setUserUniqueId(dataBean.account);
					String gdtId = getString("GDT_ACTION_ID");
					String gdtSecret = getString("GDT_ACTION_SECRET");
					GDTAction.init(MainActivity.this, gdtId, gdtSecret);
					Log.d(TAG, "广点通归因" + gdtId);
					GDTAction.logAction("START_APP");
				} else {
					Log.d(TAG, "无需上报归因");
				}
				String adId = getString("GDT_AD_ID");
				// The ad manager is initialised on every login, whatever the channel, with the ad
				// id from meta-data, and playTapVideo relies on it.
				AdManager.getInstance().initActivity(MainActivity.this, adId);
				Log.d(TAG, "App-->onCreate--->GDTAction.init");
			}

			// 数据接口，用于处理自己的退出登录逻辑
			@Override
			public void onLogout(int type) {
				// Logout clears the user, so getAccount returns an empty string again.
				dataBean = null;
			}
		});

		// 防沉迷回调之后进入游戏
		AwSDK.getInstance().setUserAuthListener(new UserAuthListener() {

			// 数据接口，用于处理自己游戏中防沉迷，实名认证逻辑
			@Override
			public void isAuth(int isAuth, int age, int amount, String statusMsg) {
				// Under the activity's lock, as canEnterGame on the game's thread
				synchronized (MainActivity.this) {
					// 是否进入游戏
					bCanEnterGame = true;
					// 是否回调通知unity进入游戏
					if (bCallBack) {
						bCallBack = false;
						Log.d(TAG, "回调游戏");
						UnityPlayer.UnitySendMessage("App", "InitGame", "");
					}
				}
			}
		});

		// GDTAdSdk is started only from onAgree, so the ad SDK stays uninitialised when the user
		// rejects the privacy terms.
		AwSDK.getInstance().init(this, new AwPrivacyListener() {

			@Override
			public void onReject() {
			}

			@Override
			public void onAgree() {

				String gdtAppId = getString("GDT_APP_ID");
				Log.d(TAG, "广点通id" + gdtAppId);
				GDTAdSdk.init(MainActivity.this, gdtAppId);
			}
		});

		// 开启登录，进行登录相关操作
		AwSDK.getInstance().startLogin();
	}


	// 读取 meta-data 中的值，去掉前 3 个字符的前缀
	public String getString(String key) {
		// Reads the app's manifest meta-data and drops the first three characters of the value, so
		// only the remainder is returned. A value shorter than three characters throws. Returns
		// null only when the package lookup fails.
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			String value = appInfo.metaData.get(key).toString();
			value = value.substring(3);
			return value;
		}
		catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "广点通获取ID 报错"+e.toString());
		}
		return null;
	}

	// 是否允许开始游戏
	public synchronized boolean canEnterGame() {
		// Handshake with the auth listener. A false answer records that Unity is waiting, and
		// isAuth later sends InitGame once and resets the flag. A true answer means Unity should
		// enter at once, and no callback will follow.
		if (!bCanEnterGame) {
			// 标识等到实名认证成功再回调
			bCallBack = true;
		}
		// 返回是否通知Unity立刻进入游戏
		return bCanEnterGame;
	}

	/**
	 * 弹出提示
	 */
	public void showToast(final String msg)
	{
		// Posts to the UI thread, so callers on Unity's thread can use it. ShowToast below has no
		// such hop and is called here only from UI-thread runnables.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(
						MainActivity.this,msg,
						Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	/**
	 * Each lifecycle override calls the superclass first, then forwards the same event to the SDK
	 * singleton.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		AwSDK.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AwSDK.getInstance().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AwSDK.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AwSDK.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AwSDK.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AwSDK.getInstance().onDestroy(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		AwSDK.getInstance().onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AwSDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AwSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	private String getSign(){
		// Takes the first entry of the full installed-packages list and returns that entry's first
		// signature as hex characters. Returns an empty string when the list is empty.
		Iterator<PackageInfo> iterator = getApplicationContext().getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES).iterator();
		Log.d(TAG, "获取apk签名信息，校验apk签名是否正确");
		if (iterator.hasNext()) {
			PackageInfo packageInfo = iterator.next();
			return packageInfo.signatures[0].toCharsString();
		}
		return "";
	}

	/**
	 * 展示腾讯激励视频广告使用的接口
	 */
	public void playTapVideo(final String settingId, final String contentId) {
		// settingId becomes ad_id and contentId becomes ad_place in every report. The reason is
		// that getAdReportData takes the place first and the report methods pass (adPos, adId).
		Log.d(TAG, "playTapVideo: "+ settingId + "  " + contentId);

		final AdManager.AdResultListener listener = new AdManager.AdResultListener() {

			@Override
			public void onClick() {
				// 激励视频点击上报接口
				sendAdClickReport(settingId, contentId);

			}

			@Override
			public void onShow(String price) {
				// 激励视频Ecpm上报接口
				sendAdEcpmReport(settingId, contentId, price);
			}

			@Override
			public void onSuccess() {
				try {
					// 激励视频成功上报接口
					sendAdSuccessReport(settingId, contentId);
					// Unity receives settingId_contentId_status. For example, ids "3" and "7" give
					// "3_7_1" on reward, and both failure paths send "3_7_0".
					String res = settingId + "_" + contentId + "_1";
					Log.d(TAG, "playTapVideo AdResultListener success" + res);
					UnityPlayer.UnitySendMessage("App", "rewardVideoAdResult", res);
				} catch (Exception e) {
				}
			}

			@Override
			public void onFail() {
				try {
					showToast("观看广告未完成！");
					String res = settingId + "_" + contentId + "_0";
					Log.d(TAG, "playTapVideo AdResultListener fail" + res);
					UnityPlayer.UnitySendMessage("App", "rewardVideoAdResult", res);
				} catch (Exception e) {
				}
			}


			@Override
			public void onLoadFail() {
				try {
					showToast("暂时没有广告，请稍后再试！");
					String res = settingId + "_" + contentId + "_0";
					Log.d(TAG, "playTapVideo AdResultListener fail" + res);
					UnityPlayer.UnitySendMessage("App", "rewardVideoAdResult", res);
				} catch (Exception e) {
				}
			}
		};

		// Without an ad manager, the listener's load-fail path runs directly, so Unity still gets
		// a "_0" result. Otherwise the show call is posted to the manager's handler.
		if (AdManager.getInstance() == null) {
			Toast.makeText(MainActivity.this, "广告初始化失败", Toast.LENGTH_SHORT).show();
			listener.onLoadFail();
		} else {
			AdManager.m_Handler.post(new Runnable() {
				@Override
				public void run() {
					AdManager.getInstance().showRewardAd(listener);
				}
			});
		}
	}
	/**
	 * 获取用户id
	 */
	public String getAccount() {
		if (null != dataBean) {
			return dataBean.account;
		} else {
			return "";
		}
	}

	/**
	 * 上报广告点击数据
	 */
	public void sendAdClickReport(String adId, String adPos) {
		/** 广告行为上报 **/
		if (!bCanEnterGame){
			Log.e(TAG, "MainActivity sendAdClickReport fail , because of AwSdk is no login!");
			return;
		}
		AdReportData data = getAdReportData(adPos, adId);
		// Click and show reports differ only in action_type. The success report leaves it empty
		// and sets status to 1 instead.
		data.action_type = "click";

		AwSDK.getInstance().adReport(data);
		Log.d(TAG, "MainActivity sendAdClickReport ad_data json is ->"+ data.ad_id + "," + data.ad_place);
	}

	/**
	 * 上报广告曝光数据
	 */
	public void sendAdEcpmReport(String adId, String adPos, String ecpm) {
		if (!bCanEnterGame){
			Log.e(TAG, "MainActivity sendAdEcpmReport fail , because of AwSdk is no login!");
			return;
		}
		AdReportData data = getAdReportData(adPos, adId);
		data.action_type = "show";

		JSONObject jo = new JSONObject();

		try {
			double price = 0.0;
			if (ecpm != null){
				price = Double.parseDouble(ecpm);
				// The price string is divided by 100, so "250" reports an ecpm of 2.5. A null
				// price reports 0.0.
				price = price / 100.0;
			}
			jo.put("ecpm", price);
		} catch (JSONException e) {
		}
		//做成json字符串
		data.ad_data = jo.toString();
		AwSDK.getInstance().adReport(data);

		Log.d(TAG, "MainActivity sendAdEcpmReport ad_data json is ->"+ data.ad_id + "," + data.ad_place + "," + jo.toString());
	}

	/**
	 * 上报广告激励数据
	 */
	public void sendAdSuccessReport(String adId, String adPos) {
		if (!bCanEnterGame){
			Log.e(TAG, "MainActivity sendAdSuccessReport fail , because of AwSdk is no login!");
			return;
		}
		AdReportData data = getAdReportData(adPos, adId);
		data.status = 1;

		AwSDK.getInstance().adReport(data);

		Log.d(TAG, "MainActivity sendAdSuccessReport ad_data json is ->"+ data.ad_id + "," + data.ad_place);
	}

	/**
	 * 获取广告数据
	 */
	public AdReportData getAdReportData(String ad_place, String ad_id) {
		AdReportData data = new AdReportData();

		//必须参数
		data.ad_id = ad_id;//广告id 如tap id
		data.ad_type = "0";//广告类型 如 激励视频 写死 0
		data.ad_platform = "open_ad_sdk";//广告渠道 写死 open_ad_sdk
		data.status = 0;//广告状态 写死0
		data.ad_place = ad_place;//广告位，如 签到广告位，红包广告位，（用于分析哪个广告位上的收益比较大）

		data.ad_time = -1;//广告时长 写死-1
		data.action_type = "";//广告行为 如 click show
		data.ad_data = "";//扩展数据，结构为json结构

		return data;
	}

	/**
	 * 游戏统计功能
	 */
	public void sendGameReport(String reportType, String reportExt) {
		if (!bCanEnterGame){
			Log.e(TAG, "MainActivity sendGameReport fail , because of AwSdk is no login!");
			return;
		}
		GameReportData data = new GameReportData();

		data.reportType = "custom";//统计类型 固定custom
		data.level = 1;//等级
		// Integer division already drops the milliseconds (for example, 5999 ms becomes 5 s), so
		// floor changes nothing. regTime gets the same current time.
		data.time = (long)Math.floor(new Date().getTime() / 1000);//当前时间 utc时间秒级
		data.regTime = (long)Math.floor(new Date().getTime() / 1000);//注册时间 utc时间秒级

		data.serverId = "1";//服务器id
		data.roleId = "1"; //角色id
		data.nickName = "1";//昵称

		JSONObject jo = new JSONObject();
		try {
			// Only reportType is sent, as event_name inside ext. Level, server, role and nickname
			// are fixed values.
			jo.put("event_name", reportType);
		} catch (Exception e) {
		}

		data.ext = jo.toString();//json数据
		Log.d(TAG, "MainActivity sendGameReport 1111 ->"+ jo.toString());
		AwSDK.getInstance().gameReport(data);

		Log.d(TAG, "MainActivity sendGameReport 2222 ->");
	}

	public boolean joinQQGroup(String key) {
		Intent intent = new Intent();
		// The key is appended as is to the already encoded link, as its last parameter k.
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
		// 此Flag可根据具体产品需要自定义，如设置，则在加群界面按返回，返回手Q主界面，不设置，按返回会返回到呼起产品界面
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
		// startActivity throws when no installed app handles the scheme, which becomes a false
		// result. The same pattern is used in TryTikTok, GoXHS and GoWeiBo.
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			// 未安装手Q或安装的版本不支持
			return  false;
		}
	}

	/**
	 * 跳转到抖音用户
	 */
	public boolean goTikTok(String TikTokUserId)
	{
		// Tries three profile links in order and stops at the first one an app accepts. The toast
		// and false follow only when all three fail.
		if (!TryTikTok( Uri.parse("snssdk1128://user/profile/" + TikTokUserId) ))
		{
			if (!TryTikTok( Uri.parse("snssdk2329://user/profile/" + TikTokUserId) ))
			{
				if (!TryTikTok( Uri.parse("snssdk2329://profile?id=" + TikTokUserId) ))
				{
					Toast.makeText(MainActivity.this, "请安装抖音", Toast.LENGTH_LONG).show();
					return false;
				}
			}
		}
		return true;
	}

	private boolean TryTikTok(Uri ttUri) {
		final Intent intent = new Intent();
		intent.setData(ttUri);
		// 此Flag可以根据具体产品需要自定义
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			// 未安装抖音或安装的版本不支持
			return false;
		}
	}

	private boolean GoXHS(String userId)
	{
		Intent intent = new Intent();
		intent.setData(Uri.parse("xhsdiscover://user/" + userId));
		// 此Flag可根据具体产品需要自定义
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			// 未安装小红书或安装的版本不支持
			Toast.makeText(MainActivity.this, "请安装小红书", Toast.LENGTH_LONG).show();
			return false;
		}
	}

	private void ShowToast(String msg)
	{
		Toast.makeText(this,msg,Toast.LENGTH_LONG).show();
	}

	private boolean GoWeiBo(String userId)
	{
		Intent intent = new Intent();
		intent.setData(Uri.parse("sinaweibo://userinfo?uid="+userId));
		// 此Flag可根据具体产品需要自定义
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			// 未安装微博或安装的版本不支持
			Toast.makeText(MainActivity.this, "请安装微博", Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * 判断是否安装了某应用
	 */
	private boolean checkAppInstalled(Context context, String packageName) {
		// A null or empty name gives false without querying. Otherwise a linear scan over every
		// installed package compares names exactly.
		if (packageName == null || "".equals(packageName))
			return false;
		List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
		if (pinfo == null || pinfo.isEmpty()) {
			return false;
		}
		for (int i = 0; i < pinfo.size(); i++) {
			if (packageName.equals(pinfo.get(i).packageName)) {
				return true;
			}
		}
		return false;
	}

	public void downloadAndInstall(final String url){
		// Runs on a new thread because the network read blocks. UI work is handed back through
		// runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int fileSize;
				long progress = 0;

				try {
					URL get_url = new URL(url);
					HttpURLConnection conHttp = (HttpURLConnection) get_url.openConnection();
					conHttp.setConnectTimeout(5000);// 设置连接超时时间为5秒
					conHttp.setReadTimeout(10000);// 设置读取数据超时时间为10秒

					conHttp.connect();
					if (conHttp.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// getContentLength returns -1 when the server sends no length, so the
						// total Unity receives can be -1.
						fileSize = conHttp.getContentLength();
						InputStream is = conHttp.getInputStream();
						// CreateApk must run before the stream is written, since it assigns
						// apkFile and leaves an empty file there for Install to use later.
						CreateApk();

						// 用于保存下载的apk文件
						FileOutputStream fos = new FileOutputStream(apkFile);
						byte[] buf = new byte[1024];
						int len = 0;

						while ((len = is.read(buf)) != -1){
							progress += len;
							fos.write(buf, 0, len);
							// Sends one progress message per chunk of up to 1024 bytes, as
							// bytesSoFar,total. For example, "2048,50000" follows two full chunks.
							UnityPlayer.UnitySendMessage("App", "UpdateDownload", progress+","+fileSize);
						}
						fos.flush();
						is.close();
						fos.close();
					} else throw new IOException("HTTP " + conHttp.getResponseCode());
					conHttp.disconnect();

					// Install runs only after the whole body is written. A non-200 status or any
					// read error goes to the catch, which shows a toast and sends DownloadFail
					// instead.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Install();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ShowToast("下载出错");
							UnityPlayer.UnitySendMessage("App","DownloadFail", "");
						}
					});
				}
			}
		}).start();
	}

	public void RunOnUI(Runnable run)
	{
		// Lets callers outside the activity queue work on the UI thread.
		runOnUiThread(run);
	}

	public void Install(){
		Intent intent = new Intent(Intent.ACTION_VIEW);// 系统安装方式
		String provider = getApplicationContext().getPackageName() + ".fileprovider";
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// From Android N, file URIs can't be shared with another app. So the APK goes through the
		// FileProvider, with the package name plus ".fileprovider" as authority and a read grant.
		// Older versions pass the file URI directly.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri contentUri = FileProvider.getUriForFile(MainActivity.this, provider, apkFile);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		}else{
			intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
		}
		this.startActivity(intent);
	}

	public void CreateApk(){
		File folder;
		// Uses external app storage under homestay when media is mounted, and the internal files
		// directory otherwise. Either way the file is game.apk.
		if(SDAvailable()){
			folder = new File(getExternalFilesDir(null), "homestay");
		}else{
			folder = this.getFilesDir();
		}
		apkFile = new File(folder.getPath(), "game.apk");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// An existing file is deleted and recreated, so every download starts from an empty
		// game.apk. Creation errors are only printed, and apkFile stays assigned.
		if (!apkFile.exists()) {
			try {
				apkFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			apkFile.delete();
			try {
				apkFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean SDAvailable() {
		// True only for the exact MEDIA_MOUNTED state, so a read-only mount counts as unavailable
		// and falls back to internal storage.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
