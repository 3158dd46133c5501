// Stand-in for com.tencent.mm.opensdk.modelbase.BaseReq (WeChat OpenSDK): the base of requests to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
