// Stand-in for com.tendcloud.tenddata.TalkingDataSDK (TalkingData analytics service): logs each event.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TalkingDataSDK {
  public static void onEvent(Context context, String eventId, double value, Map<String, Object> params) {
    Log.i("TalkingDataSDK", eventId + " " + value + " " + params);
  }
}
