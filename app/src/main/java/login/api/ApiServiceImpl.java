/*
 * Lazily builds one shared ServiceClient and one ApiServiceImpl, then forwards each call to that
 * client. A request is converted to a RequestBody by ResponseMapper before it goes out, and the
 * reply is converted back to a ResponseResult.
 */
package login.api;

import android.content.Context;

import org.json.JSONException;

import service.ServiceClient;
import service.ServiceFactory;

import model.ResponseMapper;
import model.ResponseResult;
import model.WebPageLauncher;

import request.RequestBody;

public class ApiServiceImpl implements ApiService {
    public static ApiService instance;
    public static ServiceClient client;

    /**
     * Returns null for a null context; otherwise the client and instance are created only on the
     * first call, so appId values passed later are ignored.
     */
    public static ApiService getInstance(Context context, String appId) {
        if (context == null) {
            return null;
        }

        if (instance == null) {
            client = ServiceFactory.create(context, appId);
            instance = new ApiServiceImpl();
        }
        return instance;
    }

    @Override
    public ResponseResult request(WebPageLauncher launcher) throws InterruptedException {
        RequestBody body = ResponseMapper.toRequest(launcher);
        return ResponseMapper.toResult(client.request(body));
    }

    @Override
    public boolean verify(String payload) throws JSONException {
        return client.verify(payload);
    }
}
