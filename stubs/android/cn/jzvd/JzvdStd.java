// Stand-in for cn.jzvd.JzvdStd (JiaoZi's standard player): the Jzvd stand-in, without controls.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;

public class JzvdStd extends Jzvd {
  public JzvdStd(Context context) {
    super(context);
  }

  public JzvdStd(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
