/*
 * subscribe runs the whole request on AppExecutors' network executor. post builds a URL-encoded
 * form from the map, sends it over HttpURLConnection and returns the body text. fastjson then
 * parses that text twice: once for the code and once into the target type. The outcome goes
 * through MainLooper, so the callback's methods run on the main thread. compose takes chain steps
 * but returns this unchanged.
 */
package reactive;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import callback.ResponseCallback;
import net.ApiException;

/**
 * One request of ApiService: a form POST of the map to the url; the JSON reply becomes T. A code
 * other than 200 (or a transport error, code -1) goes to onFailure. Callbacks run on the main thread.
 */
public class ApiCall<T> {

    public static final int SUCCESS = 200;

    /** A step of the chain (see net.RxSchedulers). */
    public interface Transformer<T> {
    }

    private final String url;
    private final Map<String, String> params;
    /**
     * A reflect Type, so generic targets such as a parameterised response class can be parsed.
     */
    private final Type type;

    public ApiCall(String url, Map<String, String> params, Type type) {
        this.url = url;
        this.params = params;
        this.type = type;
    }

    public ApiCall<T> compose(Transformer<T> step) {
        return this;
    }

    public void subscribe(final ResponseCallback<? super T> callback) {
        AppExecutors.getInstance().networkIO().execute(() -> {
            T bean = null;
            ApiException error = null;
            try {
                String body = post();
                JSONObject json = JSON.parseObject(body);
                // getIntValue gives 0 when code is missing, so a reply without a code counts as a
                // failure with code 0.
                int code = json.getIntValue("code");
                if (code != SUCCESS) {
                    Object data = json.get("data");
                    // String data is kept as it is and null stays null; an object or array is
                    // written back to JSON text for ApiException.
                    String dataText = data == null || data instanceof String ? (String) data : JSON.toJSONString(data);
                    error = new ApiException(code, json.getString("msg"), dataText);
                } else {
                    // On success the whole reply is parsed into T, not only its data field.
                    bean = JSON.parseObject(body, type);
                }
            } catch (Exception e) {
                LogTool.e(url, String.valueOf(e));
                // Any exception, a timeout or a body that is not JSON included, becomes code -1
                // with a fixed message; the cause is only logged.
                error = new ApiException(-1, "网络异常，请稍后重试", null);
            }
            final T result = bean;
            final ApiException failure = error;
            MainLooper.runOnUiThread(() -> {
                // A null callback still makes the request; only the delivery is skipped.
                if (callback == null) return;
                if (failure == null) callback.onSuccess(result);
                else callback.onFailure(failure);
            });
        });
    }

    private String post() throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Entries are joined in the map's iteration order, and a null value is sent as an
                // empty string, so {a=1, b=null} gives "a=1&b=".
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading get 15 seconds each, so a stalled server ends in the -1
            // failure instead of holding the executor thread.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // A status of 400 or above reads the error stream, so an error body carrying its own
            // code still reaches the code check; a null error stream gives an empty body.
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; in != null && (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                return buf.toString("UTF-8");
            }
        } finally {
            // disconnect runs even when writing or reading throws.
            conn.disconnect();
        }
    }
}
