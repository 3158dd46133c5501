// Stand-in for androidx.swiperefreshlayout.widget.SwipeRefreshLayout (AndroidX): a FrameLayout where a pull down
// past 64dp, while its content is at the top, calls the OnRefreshListener. It draws no spinner.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
  private final int touchSlop;
  private final float pullDistance;
  private OnRefreshListener listener;
  private boolean refreshing;
  private float downY;

  public SwipeRefreshLayout(Context context) {
    this(context, null);
  }

  public SwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    pullDistance = 64 * context.getResources().getDisplayMetrics().density;
  }

  public void setOnRefreshListener(OnRefreshListener listener) {
    this.listener = listener;
  }

  public void setRefreshing(boolean refreshing) {
    this.refreshing = refreshing;
  }

  public boolean isRefreshing() {
    return refreshing;
  }

  private boolean canPull() {
    View content = getChildAt(0);
    return !refreshing && (content == null || !content.canScrollVertically(-1));
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent e) {
    if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
      downY = e.getY();
    }
    return e.getActionMasked() == MotionEvent.ACTION_MOVE && canPull() && e.getY() - downY > touchSlop;
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    if (!canPull()) {
      return false;
    }
    if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
      downY = e.getY();
    } else if (e.getActionMasked() == MotionEvent.ACTION_UP && e.getY() - downY > pullDistance) {
      // onRefresh runs right away on release, while AndroidX calls it after its spinner animation.
      refreshing = true;
      if (listener != null) {
        listener.onRefresh();
      }
    }
    return true;
  }

  public interface OnRefreshListener {
    void onRefresh();
  }
}
