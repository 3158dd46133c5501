/*
 * A Dialog that, while the remote ck_flag switch is on, records each touch gesture and reports it
 * as a u_on_touch event through Analytics.track. A down event stores the start point and each move
 * appends raw coordinates to two lists. An up event adds the end point, a timestamp, pointer
 * details and a description of the input device, then reports and clears all three collections for
 * the next gesture. show and dismiss swallow any exception from the framework.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.red.answer.utils.ConfigHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseDialog extends Dialog {

  /**
   * The two lists run in parallel: index i of both is one move sample, in screen pixels cut down
   * to int.
   */
  private List<Integer> touchXs = new ArrayList<>();
  private List<Integer> touchYs = new ArrayList<>();
  /**
   * Reused across gestures. On the caching path track serialises the map before it returns, so
   * clearing it after the call does not change the cached copy.
   */
  private HashMap<String, String> touchData = new HashMap<>();

  public BaseDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // When configData is null or the flag is off, events go straight to the superclass and nothing
    // is recorded.
    if (ConfigHelper.configData != null && ConfigHelper.configData.ck_flag) {
      // getAction is compared without masking, so pointer actions carrying an index bit match no
      // case and are not recorded.
      switch (ev.getAction()) { // 获取事件类型
        case MotionEvent.ACTION_DOWN: // 按下时
          int dx = (int) ev.getRawX();
          int dy = (int) ev.getRawY();
          touchData.put("adx", Integer.toString(dx));
          touchData.put("ady", Integer.toString(dy));
          break;
        case MotionEvent.ACTION_MOVE: // 移动时
          int mx = (int) ev.getRawX();
          int my = (int) ev.getRawY();

          touchXs.add(mx);
          touchYs.add(my);
          break;
        case MotionEvent.ACTION_UP: // 抬起时
          // Each list is serialised and parsed back into a JSON array string such as
          // [120,125,131].
          touchData.put("amx", JSONArray.parseArray(JSON.toJSONString(touchXs)).toString());
          touchData.put("amy", JSONArray.parseArray(JSON.toJSONString(touchYs)).toString());
          int ux = (int) ev.getRawX();
          int uy = (int) ev.getRawY();
          touchData.put("aux", Integer.toString(ux));
          touchData.put("auy", Integer.toString(uy));

          touchData.put("timestamp", System.currentTimeMillis() + "");

          if (Build.VERSION.SDK_INT >= 14) {
            // Pointer details come from the action's pointer index, which is 0 for a plain
            // single-finger up event.
            int actionIndex = ev.getActionIndex();
            // API 14
            touchData.put("tool_type", ev.getToolType(actionIndex) + "");
            touchData.put("major", ev.getTouchMajor(actionIndex) + "");
            touchData.put("minor", ev.getTouchMinor(actionIndex) + "");
          }
          touchData.put("touch_deviceId", ev.getDeviceId() + "");
          touchData.put("touch_source", ev.getSource() + "");
          touchData.put("touch_size", ev.getSize() + "");
          touchData.put("touch_pressure", ev.getPressure() + "");
          touchData.put("touch_orientation", ev.getOrientation() + "");

          try {
            InputDevice device = ev.getDevice();

            if (device == null) {
              touchData.put("inputdevice_id", "NULL");
            } else {
              // Fields are joined with ';' in a fixed order: name, id, descriptor, vendor id and
              // product id.
              touchData.put("inputdevice_id", String.format("%s;%d;%s;%d;%d",
                  device.getName(),
                  device.getId(),
                  device.getDescriptor(),
                  device.getVendorId(),
                  device.getProductId()));

              touchData.put("inputdevice_info", String.format("%d;%d",
                  device.getSources(),
                  device.getKeyboardType()));

              KeyCharacterMap keyCharacterMap = device.getKeyCharacterMap();
              if (keyCharacterMap == null) {
                touchData.put("key_character_info", "NULL");
              } else {
                touchData.put("key_character_info", String.format("%d;%d;%d",
                    keyCharacterMap.getKeyboardType(),
                    keyCharacterMap.getModifierBehavior(),
                    keyCharacterMap.describeContents()));
              }

              InputDevice.MotionRange motionRangeTouchMajor = device.getMotionRange(MotionEvent.AXIS_TOUCH_MAJOR);
              InputDevice.MotionRange motionRangeTouchMinor = device.getMotionRange(MotionEvent.AXIS_TOUCH_MINOR);
              InputDevice.MotionRange motionRangeSize = device.getMotionRange(MotionEvent.AXIS_SIZE);
              InputDevice.MotionRange motionRangePressure = device.getMotionRange(MotionEvent.AXIS_PRESSURE);
              InputDevice.MotionRange motionRangeOrientation = device.getMotionRange(MotionEvent.AXIS_ORIENTATION);

              // -6 marks an axis the device does not report. Each range's min and max are then
              // written with two decimals, in the order touch major, touch minor, size, pressure
              // and orientation.
              float minTouchMajor = motionRangeTouchMajor == null ? -6 : motionRangeTouchMajor.getMin();
              float maxTouchMajor = motionRangeTouchMajor == null ? -6 : motionRangeTouchMajor.getMax();
              float minTouchMinor = motionRangeTouchMinor == null ? -6 : motionRangeTouchMinor.getMin();
              float maxTouchMinor = motionRangeTouchMinor == null ? -6 : motionRangeTouchMinor.getMax();
              float minSize = motionRangeSize == null ? -6 : motionRangeSize.getMin();
              float maxSize = motionRangeSize == null ? -6 : motionRangeSize.getMax();
              float minPressure = motionRangePressure == null ? -6 : motionRangePressure.getMin();
              float maxPressure = motionRangePressure == null ? -6 : motionRangePressure.getMax();
              float minOrientation = motionRangeOrientation == null ? -6 : motionRangeOrientation.getMin();
              float maxOrientation = motionRangeOrientation == null ? -6 : motionRangeOrientation.getMax();

              touchData.put("axis_info", String.format("%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f",
                  minTouchMajor, maxTouchMajor, minTouchMinor, maxTouchMinor, minSize, maxSize,
                  minPressure, maxPressure, minOrientation, maxOrientation));
            }
          } catch (Exception e) {
            // Any failure while describing the device sets inputdevice_id to Error and keeps the
            // device fields already added.
            touchData.put("inputdevice_id", "Error");
          }
          Analytics.track("u_on_touch", touchData);

          touchXs.clear();
          touchYs.clear();
          touchData.clear();
          break;
      }
    }
    // Always passed on, so recording never changes how the dialog handles touches.
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public void show() {
    // Swallows exceptions from the framework, such as when the host window is no longer valid, so
    // the dialog fails quietly.
    try {
      super.show();
    } catch (Exception e) {

    }
  }

  @Override
  public void dismiss() {
    try {
      super.dismiss();
    } catch (Exception e) {

    }
  }
}
