/*
 * Downloads one URL into a local file on an IO thread, resuming from the byte offset recorded by
 * DownloadDbHelper and reporting progress, success and errors to a listener on the main thread.
 * download first checks the stored row and the file for an already complete copy, then, when no
 * size is stored, asks the server for content-length on one connection and opens a second with a
 * Range header starting at the saved progress. Each chunk is written at its offset, saved to the
 * database and emitted; completion records a finished row. cancel drops the listener, disconnects
 * and disposes the subscription.
 */
package com.beldano.sdk.util.download;

import android.content.Context;

import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.LogTool;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @discription 文件下载
 */
public class DownloadManager {

    private final Context mContext;
    /**
     * These three fields are written by download's IO thread and by cancel's executor thread and
     * read by the others, hence volatile.
     */
    private volatile Disposable downloadSubscribe;
    private volatile IHttpDownload listener;
    public static final String GET = "GET";
    public static final String POST = "POST";
    private volatile HttpURLConnection connection;

    public interface IHttpDownload {
        void onProgress(ProgressBean progress);

        void onSuccess(ProgressBean progress);

        /**
         * type is whatever the caller passed to download, returned unchanged so one listener can
         * tell downloads apart.
         */
        void onError(Throwable e, int type);
    }

    /**
     * Adapter that makes onError optional; subclasses still implement onProgress and onSuccess.
     */
    public static abstract class HttpDownLoad implements IHttpDownload {

        @Override
        public void onError(Throwable e, int type) {

        }
    }

    public DownloadManager(Context mContext, IHttpDownload listener) {
        this.mContext = mContext;
        this.listener = listener;
    }

    public void downloadGet(String urlStr, File path, int type) {
        download(urlStr, path, GET, type);
    }

    public void downloadPost(String urlStr, File path, int type) {
        download(urlStr, path, POST, type);
    }

    /**
     * Leaves an empty file at path: an existing file is deleted and recreated; otherwise missing
     * parent directories are made, first deleting a plain file sitting where the parent directory
     * should be. An IOException from createNewFile is only printed.
     */
    public static void createFile(File path) {

        if (path.exists() && path.isFile()) {
            path.delete();
            try {
                path.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File parentFile = path.getParentFile();
            if (parentFile.exists()) {
                if (parentFile.isFile()) {
                    parentFile.delete();
                    parentFile.mkdirs();
                }
            } else {
                parentFile.mkdirs();
            }
            try {
                path.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    public void cancel() {
        // Runs asynchronously on the network executor; clearing listener first makes every doOn
        // hook below skip the listener from then on.
        AppExecutors.getInstance().networkIO().execute(() -> {
            listener = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            if (downloadSubscribe != null) {
                downloadSubscribe.dispose();
            }
        });
    }

    public void download(String urlStr, File path, String method, int type) {
        // A new helper per call; it is used both on the IO thread and in the main-thread
        // completion hook.
        DownloadDbHelper downDbHelper = new DownloadDbHelper(mContext);
        String fileName = path.getName();
        downloadSubscribe = Observable.create((ObservableOnSubscribe<ProgressBean>) e -> {

            long lastLength;
            ProgressBean last = downDbHelper.findProgressByFileName(fileName);
            if (last == null) {
                last = new ProgressBean();
            } else {
                // A stored row whose nonzero size equals its progress counts as complete: size
                // 5242880 and progress 5242880 emit the stored bean and complete with no network
                // call.
                if (last.getSize() != 0 && last.getSize() == last.getProgress()) {
                    last.isFirstLocal = true;
                    LogTool.e("存在已下载的APK：" + path.getPath());
                    e.onNext(last);
                    e.onComplete();
                    return;
                }
            }

            // An existing file is kept so its bytes can be resumed; isFirstLocal marks the next
            // emitted bean as carrying locally known progress.
            if (path.exists() && path.isFile()) {
                last.isFirstLocal = true;
                LogTool.e("存在下载的APK缓存：" + path.getPath() + "," + "已缓存：" + BigDecimalUtil.div(last.getProgress(), 1024 * 1024, 2) + "M");
            } else {
                DownloadManager.createFile(path);
                LogTool.e("不存在下载的APK缓存");
            }
            //1.获取URL地址
            URL url = new URL(urlStr);
            //2.创建记录文件
            RandomAccessFile raf = new RandomAccessFile(path, "rwd");
            long fileSize;
            // Size 0 means nothing was stored, so the length is fetched from the server; otherwise
            // the stored size is reused and only one connection is opened.
            if (last.getSize() == 0) {
                //3.得到服务器端文件的长度
                HttpURLConnection lengthConnection = (HttpURLConnection) url.openConnection();
                lengthConnection.setRequestMethod(method);
                lengthConnection.setConnectTimeout(1000);
                lengthConnection.setReadTimeout(1000);
                lengthConnection.connect();
                fileSize = -1;
                try {
                    // A missing or non-numeric header makes parseLong throw; the catch leaves
                    // fileSize at -1 and the download continues with no known length.
                    fileSize = Long.parseLong(lengthConnection.getHeaderField("content-length"));
                    // A local file already exactly content-length bytes long is accepted as
                    // complete without checking its content.
                    if (fileSize != 0 && raf.length() == fileSize) {
                        last.isFirstLocal = true;
                        LogTool.e("存在已下载的APK：" + path.getPath());
                        raf.close();
                        lengthConnection.disconnect();
                        e.onNext(last);
                        e.onComplete();
                        return;
                    }
                } catch (Exception ex) {
                    // 无法解析长度时沿用已得到的值
                }
                lengthConnection.disconnect();
                // Without a content-length the file grows as it is written
                if (fileSize > 0) raf.setLength(fileSize);
            } else {
                fileSize = last.getSize();
            }
            lastLength = last.getProgress();

            raf.seek(lastLength);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            // With progress 1000 and size 5000 the header is "bytes=1000-5000"; with an unknown
            // size it is "bytes=1000-", an open range to the end.
            connection.setRequestProperty("Range", "bytes=" + lastLength + "-" + (fileSize > 0 ? fileSize : ""));
            int responseCode = connection.getResponseCode();
            // Only 206 Partial Content is accepted; a 200 carrying the whole body or any error
            // code goes to onError with an empty Throwable.
            if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                InputStream is = connection.getInputStream();

                try {
                    if (path.exists()) {
                        byte[] buffer = new byte[8192];
                        int len;
                        long total = lastLength;
                        boolean isFirst = true;
                        while (true) {

                            len = is.read(buffer);
                            if (len == -1) {
                                break;
                            }

                            // The first chunk keeps isFirstLocal as set above; from the second
                            // chunk on it is false.
                            if (!isFirst) {
                                last.isFirstLocal = false;
                            }
                            // total starts at the resume offset, so progress is the absolute byte
                            // count in the file, not the bytes received this session.
                            total += len;
                            raf.write(buffer, 0, len);
                            last.setFileName(fileName);
                            last.setUrl(urlStr);
                            last.setIsRunning(1L);
                            last.setFinished(0L);
                            last.setPath(path.getAbsolutePath());
                            last.setProgress(total);
                            last.setSize(fileSize);
                            last.setType(type);
                            // The row is saved after every chunk so a run cut off at any point
                            // resumes from the last written offset; the same bean instance is
                            // emitted each time.
                            downDbHelper.insertOrReplace(last);
                            e.onNext(last);
                            isFirst = false;
                        }
                    }
                    // Also reached when path has vanished and nothing was read.
                    e.onComplete();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    e.onError(exception);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    try {
                        raf.close();
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception exception) {
                        e.onError(exception);
                    }

                }

            } else {
                LogTool.e("responseCode：" + responseCode);
                raf.close();
                connection.disconnect();
                e.onError(new Throwable());
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(it -> {
                    // Checked per event because cancel may set listener to null mid-download.
                    if (listener != null) {
                        listener.onProgress(it);
                    }

                })
                .doOnError(e -> {
                    if (listener != null) {
                        listener.onError(e, type);
                    }
                })
                .doOnComplete(() -> {
                    // The finished row, written only while a listener is set, records progress and
                    // size as the file's current length, so the next download call finds them
                    // equal and returns immediately.
                    if (listener != null) {
                        ProgressBean last = new ProgressBean();
                        last.setFileName(fileName);
                        last.setFinished(1L);
                        last.setUrl(urlStr);
                        last.setRunning(0L);
                        last.setPath(path.getAbsolutePath());
                        last.setProgress(path.length());
                        last.setSize(path.length());
                        last.setType(type);
                        downDbHelper.insertOrReplace(last);
                        listener.onSuccess(last);
                    }
                })
                .subscribe(it -> {
                }, LogTool::e);
    }

}
