package remote;

import y.Api;

public interface ErrorLogService {

    /**
     * collect error log
     */
    @Api("alipay.security.errorLog.collect")
    String collectErrorLog(String log);
}
