/*
 * Forwards detect events to GDTAction. When constructed, it passes a JSON object holding the app
 * id, SDK version and channel to a non-public static GDTAction method through reflection. Each
 * call to report then turns the event's parameter map into a JSON string, wraps it with a fixed
 * claim_type of 4, and logs it under the event code. A failure during construction is reported as
 * an error event, never thrown, so the reporter remains usable.
 */
package com.qq.e.comm.plugin.datadetect.gdtaction;

import com.qq.e.comm.datadetect.GDTDetectEvent;
import com.qq.e.comm.plugin.report.ErrorEvent;
import com.qq.e.comm.plugin.report.ErrorParams;
import com.qq.e.comm.plugin.report.EventReporter;
import com.qq.e.comm.plugin.datadetect.DetectEventReporter;
import com.qq.e.comm.plugin.util.JsonBuilder;
import com.qq.e.comm.plugin.util.SdkUtil;
import com.qq.e.comm.plugin.sdk.SdkContext;
import com.qq.gdt.action.GDTAction;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

public class GdtActionReporter implements DetectEventReporter {

    public GdtActionReporter(SdkContext sdkContext) {
        try {
            // The method is looked up by exact name and parameter type and is made accessible. If
            // the lookup, the JSON building or the invocation throws, control goes to the catch
            // block below.
            Method setExtParamsMethod = GDTAction.class.getDeclaredMethod("a", JSONObject.class); //$NON-NLS-1$
            setExtParamsMethod.setAccessible(true);
            JSONObject json = new JSONObject();
            json.putOpt("ylhAppId", sdkContext.getAppInfo().getAppId());
            json.putOpt("ylhVersion", SdkUtil.getSdkVersion()); //$NON-NLS-1$
            json.putOpt("ylhCnl", "" + SdkUtil.getChannel()); //$NON-NLS-1$ //$NON-NLS-2$
            // The receiver is null, so the method is invoked as a static method.
            setExtParamsMethod.invoke(null, json);
        } catch (Exception exp) {
            ErrorEvent error = new ErrorEvent(9120009);
            ErrorParams params = new ErrorParams();
            // The exception text under "ot" is the only detail the error report carries.
            params.put("ot", exp.toString());  //$NON-NLS-1$
            error.setParams(params);
            EventReporter.reportError(error);
        }
    }

    @Override
    public void report(GDTDetectEvent event) {
        Map<String, Object> paramsMap = event.getParam();
        // A null or empty map yields an empty object, so gdt_params becomes "{}".
        JSONObject paramsJSON = paramsMap != null && paramsMap.size() > 0 ? new JSONObject(paramsMap) : new JSONObject();

        JsonBuilder builder = new JsonBuilder();
        // The parameters are embedded as a JSON string, not as a nested object.
        builder.put("gdt_params", paramsJSON.toString());
        builder.put("claim_type", 4);

        GDTAction.logAction(event.eventCode, builder.toJson());
    }
}
