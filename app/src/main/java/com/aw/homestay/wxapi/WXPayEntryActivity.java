/*
 * Subclasses the SDK pay entry activity unchanged, placing it in this package.
 */
package com.aw.homestay.wxapi;

import com.beldano.sdk.wxapi.AwSdkWXPayEntryActivity;

public class WXPayEntryActivity extends AwSdkWXPayEntryActivity {

}
