/*
 * Plain holder for one download's state. Getters return primitives, while the numeric setters take
 * boxed Long and pass it through value(), so a null column value is stored as 0 rather than
 * causing an unboxing failure.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/** State of one APK download, kept in the download database. */
public class ProgressBean implements Serializable {
    private String fileName;
    private String path;
    private String url;
    private long finished;
    private long progress;
    private long isRunning;
    private long size;
    private int type;
    /**
     * Public and set directly, outside the getter and setter pairs; nothing in this class reads
     * it.
     */
    public boolean isFirstLocal;

    /**
     * Maps a null Long to 0 and otherwise unboxes it. For example, value(null) is 0 and
     * value(512L) is 512, so every long getter returns a number even when the stored value was
     * missing.
     */
    private static long value(Long v) {
        return v == null ? 0 : v;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getFinished() {
        return finished;
    }

    /**
     * A null argument becomes 0 through value(); this holds for every Long setter below.
     */
    public void setFinished(Long finished) {
        this.finished = value(finished);
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(Long progress) {
        this.progress = value(progress);
    }

    public long getIsRunning() {
        return isRunning;
    }

    public void setIsRunning(Long isRunning) {
        this.isRunning = value(isRunning);
    }

    /** The same column as setIsRunning. */
    public void setRunning(Long running) {
        this.isRunning = value(running);
    }

    public long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = value(size);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
