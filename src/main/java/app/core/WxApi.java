package app.core;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

// The WeChat API object for this app (sign-in requests go through it).
public class WxApi {
  // The app's id at WeChat; the real value is not part of this code.
  private static final String APP_ID = "wx_app_id";
  private final IWXAPI api;

  public WxApi(Context context) {
    api = WXAPIFactory.createWXAPI(context, APP_ID);
  }

  public IWXAPI getApi() {
    return api;
  }
}
