package remote;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;

import app.annotation2.MethodLabel;

public class ErrorLogServiceTest {

    @Test
    public void rpcProxyCallsTheLabelledOperation() {
        ErrorLogService service = (ErrorLogService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ErrorLogService.class},
                (proxy, method, args) -> method.getAnnotation(MethodLabel.class).value() + ":" + args[0]);
        assertEquals("alipay.security.errorLog.collect:boom", service.collectErrorLog("boom"));
    }
}
