// Stand-in for com.tencent.mm.opensdk.openapi.IWXAPI (WeChat OpenSDK): the API object that hands requests to WeChat.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
  boolean sendReq(BaseReq req);
}
