// Stand-in for an outside service client's factory (behind login.api).
package service;

import android.content.Context;

public class ServiceFactory {

    public static ServiceClient create(Context context, String appId) {
        return new ServiceClient(appId);
    }
}
