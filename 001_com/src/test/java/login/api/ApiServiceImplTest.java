package login.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.WebPageLauncher;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceImplTest {
    @Test
    public void requestGoesThroughTheSharedClient() throws Exception {
        assertNull(ApiServiceImpl.getInstance(null, "1001"));
        ApiService api = ApiServiceImpl.getInstance(RuntimeEnvironment.getApplication(), "1001");
        assertSame(api, ApiServiceImpl.getInstance(RuntimeEnvironment.getApplication(), "other"));
        WebPageLauncher launcher = new WebPageLauncher();
        launcher.params.put("page", "login");
        assertEquals("{}", api.request(launcher).body);
        assertFalse(api.verify("{}"));
    }
}
