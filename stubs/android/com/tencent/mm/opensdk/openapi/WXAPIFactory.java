// Stand-in for com.tencent.mm.opensdk.openapi.WXAPIFactory (WeChat OpenSDK): makes API objects that record each
// request in SENT (there is no WeChat app to hand it to) and answer that it was handed on.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
  public static final List<BaseReq> SENT = new ArrayList<>();

  public static IWXAPI createWXAPI(Context context, String appId) {
    return req -> {
      Log.i("WXAPI", appId + " sendReq " + req.getClass().getName());
      SENT.add(req);
      return true;
    };
  }
}
