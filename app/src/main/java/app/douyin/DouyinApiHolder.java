/*
 * attach keeps the activity and checks once whether the app named by DOUYIN_PACKAGE is installed.
 * shareImages turns local image paths into content URIs from this app's FileProvider and sends
 * them in one ACTION_SEND_MULTIPLE intent aimed at that package. attach must run before
 * shareImages, which uses the stored activity.
 */
package app.douyin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.beldano.sdk.util.Kits;

import java.io.File;
import java.util.ArrayList;

/**
 * 抖音分享：装有抖音时 enabled，图片经本应用的 FileProvider 以系统分享（ACTION_SEND_MULTIPLE）交给抖音。
 */
public class DouyinApiHolder {

    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    public static boolean enabled;
    public static Activity activity;

    public static void attach(Activity act) {
        activity = act;
        enabled = Kits.Package.isApplicationInstall(act, DOUYIN_PACKAGE);
    }

    /** 分享图片到抖音；imageList 为图片文件路径 */
    public static void shareImages(ArrayList<String> imageList, int duration) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : imageList) {
            // The authority is the package name plus ".fileprovider", so the manifest's provider
            // must declare that authority or getUriForFile throws.
            uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.setPackage(DOUYIN_PACKAGE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
