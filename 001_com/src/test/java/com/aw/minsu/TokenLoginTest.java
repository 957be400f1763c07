package com.aw.minsu;


import android.app.Dialog;

import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TokenLoginTest extends LoginFlow {
    /** A start with a saved token logs in by token and shows the "already logged in" hint, then the float ball. */
    @Test
    public void savedTokenLogsInOnStart() throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> tokens = (Map<String, Object>) field(server, "tokens");
        tokens.put("tok_saved", adult(server.addUser("keeper01", "pw123456")));
        LoginResultBean.DataBean saved = new LoginResultBean.DataBean();
        saved.account = saved.show_account = "keeper01";
        saved.token = "tok_saved";
        saved.type = "LOGIN_USER";
        ArrayList<LoginResultBean.DataBean> list = new ArrayList<>();
        list.add(saved);
        MMKVUtils.refreshUserInfoList(list);

        launch();
        waitForDialogWith("用户协议与隐私政策");
        click(dialog(), "tv_agree");
        waitFor("already-login hint", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d.findViewById(d.getContext().getResources().getIdentifier("tv_account", "id", d.getContext().getPackageName())) != null
                        && texts(d.getWindow().getDecorView()).contains("keeper01")));
        Dialog hint = ShadowDialog.getShownDialogs().stream().filter(d -> texts(d.getWindow().getDecorView()).contains("keeper01")).findFirst().get();
        waitForGameAccount("keeper01");
        waitFor("hint closed, float ball", () -> !hint.isShowing() && floatBallShown());
    }

    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
