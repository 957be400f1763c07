package remote;

import app.annotation2.MethodLabel;

public interface ErrorLogService {

    /**
     * collect error log
     */
    @MethodLabel("alipay.security.errorLog.collect")
    String collectErrorLog(String log);
}
