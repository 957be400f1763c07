/*
 * Subclasses the SDK entry activity unchanged, placing it in this package.
 */
package com.aw.homestay.wxapi;

import com.beldano.sdk.wxapi.AwSdkWXEntryActivity;

public class WXEntryActivity extends AwSdkWXEntryActivity {

}
