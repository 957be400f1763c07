package com.qq.e.comm.plugin.datadetect;

import com.qq.e.comm.datadetect.DDI;
import com.qq.e.comm.datadetect.GDTDetectEvent;
import com.qq.e.comm.plugin.datadetect.gdtaction.GdtActionReporter;
import com.qq.e.comm.plugin.sdk.SdkContext;

public class DataDetectManager implements DDI {

    private boolean hasInit = false;
    private volatile DetectEventReporter reporter;

    private DataDetectManager() {

    }

    @Override
    public void init() {
        // The lock guards the flag and the reporter, so init proceeds at most once and a second
        // caller returns only after the reporter is assigned.
        synchronized (this) {
            if (hasInit) {
                return;
            }
            hasInit = true;
            reporter = new GdtActionReporter(SdkContext.getInstance());
        }
    }

    @Override
    public void report(GDTDetectEvent event) {
        // Reads the field once. Events that arrive before init has assigned a reporter are dropped
        // silently.
        DetectEventReporter reporter = this.reporter;
        if (reporter == null) {
            return;
        }
        reporter.report(event);
    }

    public static DataDetectManager getInstance() {
        return DataDetectManager.SingletonHolder.instance;
    }

    /**
     * The holder class creates the instance on first getInstance call, using the JVM's class
     * initialization to make it thread-safe.
     */
    private static class SingletonHolder {
        static final DataDetectManager instance = new DataDetectManager();
    }
}
