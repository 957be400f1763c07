/*
 * Static helpers grouped into nested classes. Empty holds null-or-empty tests, App handles
 * clipboard and app or browser launching, and Package reads manifest meta-data, version info and
 * installed-package state. The top-level methods cover input validation, map sorting, thread,
 * date, network and bitmap checks, and process teardown. Most validators show a toast from a
 * ResourceUtil string key and return false on failure, so callers only branch on the result.
 * Several methods read the static AwSDK.mApplication or AwSDK.mActivity. getAppMetaData and the
 * version getters return a default when those are null, while isWXInstalled, isAliPayInstalled and
 * killProcessAndTask dereference AwSDK.mApplication directly and need it set first.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.beldano.sdk.AwSDK;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Kits {

  /**
   * Overloads are chosen by the argument's static type, so a String held in an Object variable
   * reaches check(Object), where only null counts as empty.
   */
  public static class Empty {

    public static boolean check(byte[] checkObj) {
      if (checkObj == null || checkObj.length == 0) {
        return true;
      } else {
        return false;
      }
    }

    public static boolean check(Object[] checkObj) {
      if (checkObj == null || checkObj.length == 0) {
        return true;
      } else {
        return false;
      }
    }

    public static boolean check(Map checkObj) {
      if (checkObj == null || checkObj.isEmpty()) {
        return true;
      } else {
        return false;
      }
    }

    public static boolean check(String checkObj) {
      if (checkObj == null || "".equals(checkObj)) {
        return true;
      } else {
        return false;
      }
    }

    public static boolean check(List checkObj) {
      if (checkObj == null || checkObj.isEmpty()) {
        return true;
      } else {
        return false;
      }
    }

    public static boolean check(Set checkObj) {
      if (checkObj == null || checkObj.isEmpty()) {
        return true;
      } else {
        return false;
      }
    }

    /**
     * Only null is empty here, so an empty string or collection typed as Object returns false.
     */
    public static boolean check(Object checkObj) {
      return checkObj == null;
    }

    /**
     * The null and "" tests come first because TextUtils.isDigitsOnly finds no non-digit in "" and
     * returns true for it.
     */
    public static boolean isDigitsOnly(String str) {
      return str != null && !"".equals(str) && TextUtils.isDigitsOnly(str);
    }
  }

  public static class App {
    /**
     * Replaces the current primary clip with a plain-text clip under a fixed label; the activity
     * only supplies the system service.
     */
    public static void copyClipboard(Activity activity, String content) {
      ClipboardManager clipboardManager =
          (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData clipData = ClipData.newPlainText("Label", content);
      clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * Returns the first item as text, or "" when the service, clip or item is missing, so the
     * result is never null; coerceToText also turns non-text items, such as a URI, into a string.
     */
    public static String getClipboardContent(Context context) {
      ClipboardManager clipboardManager =
          (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
      if (clipboardManager == null) {
        return "";
      }
      ClipData clipData = clipboardManager.getPrimaryClip();
      if (clipData == null || clipData.getItemCount() <= 0) {
        return "";
      }
      ClipData.Item item = clipData.getItemAt(0);
      if (item == null) {
        return "";
      }
      CharSequence charSequence = item.coerceToText(context);
      return charSequence != null ? charSequence.toString() : "";
    }

    /** 开启本机自带的系统浏览器 */
    public static void openBrowser(Activity activity, String url) {
      // Any exception, for example from a null url or from startActivity, shows the open-failed
      // toast rather than the no-browser one.
      try {
        // The resolve test asks whether any app views the URL; without one the no-browser toast shows.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
          Intent browserIntent = new Intent();
          browserIntent.setAction(Intent.ACTION_VIEW);
          browserIntent.setData(Uri.parse(url));
          activity.startActivity(browserIntent);
        } else {
          ToastUtil.toast(ResourceUtil.getString("aw_phone_no_browser"));
        }
      } catch (Exception e) {
        ToastUtil.toast(ResourceUtil.getString("aw_open_browser_fail"));
      }
    }

    /** 根据包名开启App，如应用未安装，打开浏览器访问url */
    public static void startApplication(Activity activity, String packageName, String url) {
      // The catch also covers an installed package with no launcher activity:
      // getLaunchIntentForPackage then returns null, startActivity throws, and the browser
      // fallback runs.
      if (Package.isApplicationInstall(activity, packageName)) {
        try {
          PackageManager packageManager = activity.getPackageManager();
          Intent intent = packageManager.getLaunchIntentForPackage(packageName);
          activity.startActivity(intent);
        } catch (Exception e) {
          e.printStackTrace();
          openBrowser(activity, url);
        }
      } else {
        openBrowser(activity, url);
      }
    }

    /** 有目的的跳转到应用 */
    public static void startApplication(
        Activity activity, String packageName, String activityName, String appName) {
      // Starts the named activity with an explicit component in a new task. There is no catch
      // here, so an exception from startActivity reaches the caller. When the package is missing,
      // the toast is two resource strings joined around appName.
      if (Package.isApplicationInstall(activity, packageName)) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName cn = new ComponentName(packageName, activityName);
        intent.setComponent(cn);
        activity.startActivity(intent);
      } else {
        ToastUtil.toast(
            ResourceUtil.getString("aw_you_no_install")
                + appName
                + "，"
                + ResourceUtil.getString("aw_please_install"));
      }
    }
  }

  public static class Package {

    /**
     * Returns "" when the application is unset, the key is empty, or the value is missing or null.
     * For AW_CHANNEL_ID, when AW_SDK_CHANNEL_TYPE reads "toutiao", a non-empty HumeSDK channel is
     * returned instead of the manifest value.
     */
    public static String getAppMetaData(String key) {
      Application context = AwSDK.mApplication;
      if (context == null) {
        return "";
      }

      String resultData = "";
      if (!TextUtils.isEmpty(key)) {
        if (key.equals("AW_CHANNEL_ID")
            && getAppMetaData("AW_SDK_CHANNEL_TYPE").equals("toutiao")) {
          String channel = HumeSDK.getChannel(context);
          if (!Kits.Empty.check(channel)) {
            return channel;
          }
        }
        PackageManager packageManager;
        ApplicationInfo applicationInfo;
        try {
          packageManager = context.getPackageManager();
          if (packageManager != null) {
            // Without GET_META_DATA metaData is null and every key reads as empty.
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
              if (applicationInfo.metaData.containsKey(key)) {
                // This resolves to check(Object), so only a null value is skipped; other types go
                // through String.valueOf, e.g. an integer 100 yields "100".
                if (!Kits.Empty.check(applicationInfo.metaData.get(key))) {
                  resultData = String.valueOf(applicationInfo.metaData.get(key));
                }
              }
            }
          }
        } catch (PackageManager.NameNotFoundException e) {
          LogTool.e(e);
        }
      }
      return resultData;
    }

    /**
     * Matches the current pid against the running processes and returns that process's name; null
     * when context is null or no entry matches.
     */
    public static String getProcessName(Context context) {
      if (context == null) {
        return null;
      }
      int pid = android.os.Process.myPid();
      ActivityManager mActivityManager =
          (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      for (ActivityManager.RunningAppProcessInfo appProcess :
          mActivityManager.getRunningAppProcesses()) {
        if (appProcess.pid == pid) {
          return appProcess.processName;
        }
      }
      return null;
    }

    /**
     * Reads AwSDK.mActivity rather than the application; returns 0 when the activity is unset or
     * the package lookup fails.
     */
    public static int getVersionCode() {
      Activity context = AwSDK.mActivity;
      if (context == null) {
        return 0;
      }

      PackageManager manager = context.getPackageManager();
      PackageInfo info = null;
      try {
        info = manager.getPackageInfo(context.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
      return info != null ? info.versionCode : 0;
    }

    /**
     * Same lookup as getVersionCode, with "" as the fallback for an unset activity or a failed
     * lookup.
     */
    public static String getVersionName() {
      Activity context = AwSDK.mActivity;
      if (context == null) {
        return "";
      }
      PackageManager manager = context.getPackageManager();
      PackageInfo info = null;
      try {
        info = manager.getPackageInfo(context.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
      return info != null ? info.versionName : "";
    }

    /** 根据包名，检查应用是否已经安装 */
    public static boolean isApplicationInstall(Activity activity, String packageName) {
      if (Empty.check(packageName)) {
        return false;
      }
      PackageManager packageManager = activity.getPackageManager();
      List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
      for (PackageInfo packageInfo : packageInfoList) {
        if (packageInfo.packageName.equals(packageName)) {
          return true;
        }
      }

      return false;
    }

    /**
     * Scans for the fixed name "com.tencent.mm". On a miss it shows a toast before returning
     * false, so callers need not show their own.
     */
    public static boolean isWXInstalled() {
      Application context = AwSDK.mApplication;
      PackageManager packageManager = context.getPackageManager();
      List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
      for (int i = 0; i < packageInfos.size(); ++i) {
        if (packageInfos.get(i).packageName.equals("com.tencent.mm")) {
          return true;
        }
      }

      ToastUtil.toast(ResourceUtil.getString("aw_no_install_wechat_hint"));
      return false;
    }

    /**
     * Tests whether any activity resolves the fixed alipays URI rather than matching a package
     * name; a miss shows a toast and returns false.
     */
    public static boolean isAliPayInstalled() {
      boolean alipayInstalled;
      Uri uri = Uri.parse("alipays://platformapi/startApp");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      ComponentName componentName =
          intent.resolveActivity(AwSDK.mApplication.getPackageManager());
      alipayInstalled = componentName != null;
      if (alipayInstalled) {
        return true;
      } else {
        ToastUtil.toast(ResourceUtil.getString("aw_no_install_alipay_hint"));
        return false;
      }
    }
  }

  /**
   * 验证用户名
   *
   * @param aliasName 要验证的昵称
   * @return 通过验证返回true
   */
  public static boolean checkAccountAlias(String aliasName) {
    // Bounds are inclusive and count UTF-16 chars: "abc" gets the too-short toast, "abcd" passes,
    // and 21 chars gets the too-long toast.
    if (Empty.check(aliasName)) {
      ToastUtil.toast(ResourceUtil.getString("aw_please_input_account_alias"));
      return false;
    } else if (aliasName.length() < 4) {
      ToastUtil.toast(ResourceUtil.getString("aw_alias_length_hint"));
      return false;
    } else if (aliasName.length() > 20) {
      ToastUtil.toast(ResourceUtil.getString("aw_alias_length_hint_max"));
      return false;
    } else {
      return true;
    }
  }

  /**
   * 替换字符串之中的键参
   *
   * @param url url
   * @param key 替换的key
   * @param value 替换的value
   * @return 替换完成的url
   */
  public static String changeParamForKey(String url, String key, String value) {
    // When the key is absent nothing is appended: "a=1" with key "b" stays "a=1". A null or empty
    // url or key returns url unchanged.
    if (!Kits.Empty.check(url) && !Kits.Empty.check(key)) {
      // Only a whole parameter name matches, and key and value are taken literally. Example:
      // "a=1&b=2" with key "b", value "9" gives "a=1&b=9".
      return url.replaceAll("(?<![^?&])" + Pattern.quote(key) + "=[^&]*", Matcher.quoteReplacement(key + "=" + value));
    } else {
      return url;
    }
  }

  /**
   * 验证 完整的中文姓名
   *
   * @param realName 姓名
   * @return 通过验证(true), 否则false
   */
  public static boolean checkName(String realName) {
    // Accepts one run of ideographs in U+4E00 to U+9FA5, or two such runs joined by exactly one
    // "·". Two dots, spaces or Latin letters fail.
    if (Empty.check(realName)) {
      return false;
    }
    return realName.contains("·")
        ? realName.matches("^[\\u4e00-\\u9fa5]+[·][\\u4e00-\\u9fa5]+$")
        : realName.matches("^[\\u4e00-\\u9fa5]+$");
  }

  /**
   * 验证 密码
   *
   * @param pw 密码
   * @return 通过验证(true), 否则false
   */
  public static boolean checkPW(String pw) {
    // Only length is tested, 6 to 18 inclusive; every failure shows the same toast.
    if (Empty.check(pw) || pw.length() < 6 || pw.length() > 18) {
      ToastUtil.toast(ResourceUtil.getString("aw_hint_input_pw"));
      return false;
    }
    return true;
  }

  /**
   * 验证 手机号
   *
   * @param phone 手机号
   * @return 通过验证(true), 否则false
   */
  public static boolean checkPhone(String phone) {
    // Only a minimum length is tested: any 11 or more characters pass, and shorter input shows the
    // phone toast.
    if (Empty.check(phone) || phone.length() < 11) {
      ToastUtil.toast(ResourceUtil.getString("aw_please_input_phone"));
      return false;
    }
    return true;
  }

  /**
   * 验证 验证码
   *
   * @param code 验证码
   * @return 通过验证(true), 否则false
   */
  public static boolean checkVerifyCode(String code) {
    // Passes any input of at least 6 characters; shorter input shows the verify-code toast.
    if (Empty.check(code) || code.length() < 6) {
      ToastUtil.toast(ResourceUtil.getString("aw_please_input_verify"));
      return false;
    }
    return true;
  }

  /**
   * 验证 身份证号码
   *
   * @param idCard 身份证号码
   * @param fromFragment true 时验证失败弹出提示
   * @return 通过验证(true), 否则false
   */
  public static boolean checkIdCard(String idCard, boolean fromFragment) {
    // fromFragment only controls whether failures toast; the boolean result is the same either
    // way.
    if (Empty.check(idCard)) {
      if (fromFragment) {
        ToastUtil.toast(ResourceUtil.getString("aw_please_input_idcard_number"));
      }
      return false;
    }

    // matches requires the whole string to fit: exactly 18 chars, 17 digits then a digit, x or X.
    // For example, seventeen zeros followed by X passes, and 17 or 19 chars fail. No checksum is
    // computed.
    if (!idCard.matches("[0-9]{17}[0-9xX]")) {
      if (fromFragment) {
        ToastUtil.toast(ResourceUtil.getString("aw_please_input_idcard_number_correct"));
      }
      return false;
    }
    return true;
  }

  /**
   * Gives natural, case-sensitive String order, the same as TreeMap's default, so "B" sorts before
   * "a".
   */
  public static class MapKeyComparator implements Comparator<String> {
    @Override
    public int compare(String str1, String str2) {
      return str1.compareTo(str2);
    }
  }

  /**
   * Returns null, not an empty map, for null or empty input. Otherwise it returns a new TreeMap
   * copy, so {b=2, a=1} iterates a then b.
   */
  public static Map<String, String> sortMapByKey(Map<String, String> map) {
    if (map == null || map.isEmpty()) {
      return null;
    }
    Map<String, String> sortMap = new TreeMap<>(new MapKeyComparator());
    sortMap.putAll(map);
    return sortMap;
  }

  /** 是否在主线程里面 */
  public static boolean isOnMainThread() {
    // True only on the thread that owns the main Looper.
    return Thread.currentThread() == Looper.getMainLooper().getThread();
  }

  /**
   * Compares local calendar days in the default time zone, so 00:01 and 23:59 of the current day
   * both count as today.
   */
  public static boolean isToday(Date date) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    String firstDateStr = simpleDateFormat.format(date);
    String todayDateStr = simpleDateFormat.format(new Date());
    return firstDateStr.equals(todayDateStr);
  }

  /** 根据Url链接获取Bitmap */
  public static Bitmap urlToBitmap(String imageUrl) {
    URL url = null;
    Bitmap bitmap = null;

    try {
      url = new URL(imageUrl);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    if (url == null) {
      return bitmap;
    }

    try {
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setDoInput(true);
      conn.connect();
      InputStream is = conn.getInputStream();
      bitmap = BitmapFactory.decodeStream(is);
      is.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  /** 获取界面是横屏还是竖屏 */
  public static boolean isLandscapeScreen(Activity context) {
    int screenOrientation = context.getResources().getConfiguration().orientation;
    // Any orientation other than landscape, including undefined, gives false.
    return screenOrientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  /** 检测网络 */
  public static boolean isNetConnected(Context context) {
    ConnectivityManager connManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // True only when an active network exists and reports connected; no network gives false.
    NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
    return (activeNetwork != null && activeNetwork.isConnected());
  }

  /** Bitmap ==> byte[] */
  public static byte[] bmpToByteArray(Bitmap bmp) {
    // Copies raw pixels in the bitmap's own config rather than an encoded image. A 100×100
    // ARGB_8888 bitmap gives 40,000 bytes with no header, which BitmapFactory cannot decode.
    int size = bmp.getByteCount();
    ByteBuffer buffer = ByteBuffer.allocate(size);
    bmp.copyPixelsToBuffer(buffer);
    return buffer.array();
  }

  /** 销毁App里面的activity以及退出进程 */
  public static void killProcessAndTask() {
    Application context = AwSDK.mApplication;
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (am == null) {
      return;
    }
    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
    // Every process sharing this app's uid is killed, the current one last so the loop finishes.
    for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
      // Skipping the current pid keeps this process alive until the loop ends. finishAndRemoveTask
      // runs before each kill, and once more at the end.
      if (android.os.Process.myUid() == appProcess.uid && android.os.Process.myPid() != appProcess.pid) {
        finishAndRemoveTask(context);
        android.os.Process.killProcess(appProcess.pid);
      }
    }
    finishAndRemoveTask(context);
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  private static void finishAndRemoveTask(Context context) {
    // getAppTasks exists only from API 21 (Lollipop), so earlier versions return without finishing
    // any task.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return;
    }
    //关闭所有Activity
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (am == null) {
      return;
    }
    try {
      List<ActivityManager.AppTask> appTaskList = am.getAppTasks();
      for (ActivityManager.AppTask appTask : appTaskList) {
        // Tasks whose base intent has no component are left open; any exception is logged and the
        // remaining tasks are skipped.
        if (appTask.getTaskInfo().baseIntent.getComponent() != null) {
          appTask.finishAndRemoveTask();
        }
      }
    } catch (Exception e) {
      LogTool.e(e);
    }
  }
}
