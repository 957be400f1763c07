/*
 * Declares one labeled call that takes an error log string and returns a String.
 */
package remote;

import app.annotation.MethodLabel;

public interface ErrorLogService {

    /**
     * collect error log
     */
    @MethodLabel("alipay.security.errorLog.collect")
    String collectErrorLog(String log);
}
