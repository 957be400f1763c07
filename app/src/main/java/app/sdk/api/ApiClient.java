/*
 * Builds ApiService instances as dynamic proxies. Each interface call becomes an ApiCall for a URL
 * made from a base address and the method's ApiPath annotation, with the first argument as the
 * parameter map. prepare reads baseUrl from the manifest. api, payApi and versionApi each use
 * their own domain field and fall back to baseUrl while it is empty.
 */
package app.sdk.api;

import com.beldano.sdk.net.ApiService;
import com.beldano.sdk.util.Kits;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.Map;

import http.ApiPath;
import reactive.ApiCall;

/**
 * Hands out ApiService. baseUrl comes from the manifest meta-data
 * AW_BASE_URL; the config's domains (php, pay, go) take over for api(), payApi() and versionApi() once set.
 */
public class ApiClient {

    public static String baseUrl;
    public static String userId;
    public static String phpBaseUrl;
    public static String payUrl;
    public static String goBaseUrl;
    public static String channelReportUrl;
    public static String eventUrl;

    public static void prepare() {
        String url = Kits.Package.getAppMetaData("AW_BASE_URL");
        if (!Kits.Empty.check(url)) {
            baseUrl = url;
        }
    }

    public static ApiService get() {
        return api();
    }

    public static ApiService getService() {
        return api();
    }

    public static ApiService api() {
        return create(phpBaseUrl);
    }

    public static ApiService payApi() {
        return create(payUrl);
    }

    public static ApiService versionApi() {
        return create(goBaseUrl);
    }

    @SuppressWarnings("unchecked")
    private static ApiService create(String domain) {
        // The base is fixed when the proxy is made, so a domain set later reaches only services
        // obtained afterwards.
        final String base = Kits.Empty.check(domain) ? baseUrl : domain;
        return (ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class[]{ApiService.class}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(ApiClient.class, args);
            }
            String path = method.getAnnotation(ApiPath.class).value();
            // A slash is added only when neither part has one: base "a" with path "login" gives
            // "a/login", while "a/" with "/login" keeps both slashes; a null base leaves the bare
            // path.
            String url = base == null ? path : base.endsWith("/") || path.startsWith("/") ? base + path : base + "/" + path;
            // Every method must take the map as its first parameter and return a generic type,
            // whose first type argument tells ApiCall what to parse the answer into.
            return new ApiCall<>(url, (Map<String, String>) args[0],
                    ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0]);
        });
    }
}
