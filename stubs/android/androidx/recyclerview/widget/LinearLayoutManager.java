// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX): a vertical list (the code builds
// no horizontal one, so the orientation only decides whether the list scrolls vertically).
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
  public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
  public static final int VERTICAL = RecyclerView.VERTICAL;

  private int orientation;

  public LinearLayoutManager(Context context) {
    this(context, VERTICAL, false);
  }

  public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    this.orientation = orientation;
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }

  @Override
  public boolean canScrollVertically() {
    return orientation == VERTICAL;
  }

  public void scrollToPositionWithOffset(int position, int offset) {
    if (recyclerView != null) {
      recyclerView.moveTo(position, offset, false);
    }
  }

  // The last item whose top lies above the bottom edge; -1 when none is shown.
  public int findLastVisibleItemPosition() {
    for (int i = getChildCount() - 1; i >= 0; i--) {
      View child = getChildAt(i);
      if (recyclerView.paging || child.getTop() < recyclerView.getScrollY() + recyclerView.getHeight()) {
        return getPosition(child);
      }
    }
    return -1;
  }
}
