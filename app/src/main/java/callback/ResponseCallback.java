/*
 * Base handler for API results that subclasses override per call. Success and every failure close
 * the shared progress dialog first, so a dialog opened before the request never stays on screen.
 * Failures funnel into onError(e, showToast), which decides whether to show a message and whether
 * to log out.
 */
package callback;

import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ToastUtil;

import app.jsbridge.LoginManager;
import net.ApiException;

/**
 * Result of an ApiCall, on the main thread. Failure path: onFailure -> onError -> onError(e, true),
 * which closes the progress dialog, shows the message and logs out on 401 (bad token) while a token is stored.
 */
public class ResponseCallback<T> {

    /**
     * Subclasses that override this must call super, or the progress dialog stays open after a
     * successful call.
     */
    public void onSuccess(T t) {
        ProgressDialogUtil.getInstance().close();
    }

    public void onFailure(ApiException e) {
        onError(e);
    }

    public void onError(ApiException e) {
        onError(e, true);
    }

    public void onError(ApiException e, boolean showToast) {
        ProgressDialogUtil.getInstance().close();
        // The dialog is closed even for a null exception; only the message and the logout check
        // are skipped.
        if (e == null) return;
        if (showToast) ToastUtil.toast(e.getMessage());
        // Logout runs only when a token is still stored, so a 401 that arrives after logging out
        // does not log out again.
        if (e.getCode() == 401 && !Kits.Empty.check(MMKVUtils.getLocalToken())) {
            LoginManager.forceLogout();
        }
    }
}
