// Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX): a ViewGroup that creates and binds the
// adapter's holders and lays them out as a vertical list, a grid of N columns, or one page at a time.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike AndroidX, which recycles a few views for the visible rows and lets the LayoutManager
 * place them, this stub creates and binds one child per item, or only the current item when
 * paging, and measures and positions them itself in onMeasure and onLayout.
 */
public class RecyclerView extends ViewGroup {
  public static final int HORIZONTAL = 0;
  public static final int VERTICAL = 1;
  public static final int SCROLL_STATE_IDLE = 0;
  public static final int SCROLL_STATE_DRAGGING = 1;
  public static final int SCROLL_STATE_SETTLING = 2;

  private Adapter adapter;
  private LayoutManager layout;
  private final List<ViewHolder> holders = new ArrayList<>();
  private final List<ItemDecoration> decorations = new ArrayList<>();
  private final List<OnScrollListener> scrollListeners = new ArrayList<>();
  private final State state = new State();
  private final int touchSlop;
  boolean paging; // set by PagerSnapHelper: only the item at the current position is shown, full size
  private int current;
  private int contentHeight;
  private int scrollState;
  private float downY;
  private float lastY;

  public RecyclerView(Context context) {
    this(context, null);
  }

  public RecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  public void setLayoutManager(LayoutManager layout) {
    this.layout = layout;
    layout.recyclerView = this;
    if (isAttachedToWindow()) {
      layout.onAttachedToWindow(this);
    }
    update(-1);
  }

  public LayoutManager getLayoutManager() {
    return layout;
  }

  public void setAdapter(Adapter adapter) {
    this.adapter = adapter;
    adapter.recyclerView = this;
    current = 0;
    removeAllViews();
    holders.clear();
    update(-1);
  }

  public Adapter getAdapter() {
    return adapter;
  }

  public void addItemDecoration(ItemDecoration decoration) {
    decorations.add(decoration);
    requestLayout();
  }

  public void addOnScrollListener(OnScrollListener listener) {
    scrollListeners.add(listener);
  }

  /**
   * Outside paging every item has a bound holder here, so any valid position finds one, while
   * AndroidX finds only items that are laid out.
   */
  public ViewHolder findViewHolderForAdapterPosition(int position) {
    for (ViewHolder holder : holders) {
      if (holder.position == position) {
        return holder;
      }
    }
    return null;
  }

  public int getChildAdapterPosition(View child) {
    return ((LayoutParams) child.getLayoutParams()).getViewAdapterPosition();
  }

  public void scrollToPosition(int position) {
    if (layout != null) {
      layout.scrollToPosition(position);
    }
  }

  public void smoothScrollToPosition(int position) {
    if (layout != null) {
      layout.smoothScrollToPosition(this, state, position);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (layout != null) {
      layout.onAttachedToWindow(this);
    }
  }

  int itemCount() {
    return adapter == null || layout == null ? 0 : adapter.getItemCount();
  }

  // Binds a holder to each shown item (all items, or the current one when paging). changed: the item
  // to bind again although its holder already shows it (-1 = every item).
  void update(int changed) {
    // Binding happens at once inside the notify call, while AndroidX defers it to the next layout
    // pass.
    int n = itemCount();
    state.itemCount = n;
    current = Math.max(0, Math.min(current, n - 1));
    int first = paging ? current : 0;
    int count = paging ? Math.min(n, 1) : n;
    for (int i = 0; i < count; i++) {
      int position = first + i;
      int type = adapter.getItemViewType(position);
      ViewHolder holder = i < holders.size() ? holders.get(i) : null;
      if (holder == null || holder.viewType != type) {
        ViewHolder created = adapter.onCreateViewHolder(this, type);
        created.viewType = type;
        if (holder != null) {
          removeViewAt(i);
          holders.set(i, created);
        } else {
          holders.add(created);
        }
        addView(created.itemView, i);
        ((LayoutParams) created.itemView.getLayoutParams()).holder = created;
        holder = created;
      } else if (holder.position == position && changed != -1 && changed != position) {
        continue;
      }
      holder.position = position;
      adapter.onBindViewHolder(holder, position);
    }
    while (holders.size() > count) {
      holders.remove(count);
      removeViewAt(count);
    }
    requestLayout();
  }

  // Paging: shows the item at position; list: scrolls its row to the top (less offset).
  // smooth = a scroll (state SETTLING, then IDLE) rather than a jump.
  void moveTo(int position, int offset, boolean smooth) {
    int n = itemCount();
    position = Math.max(0, Math.min(position, n - 1));
    if (!paging) {
      // For a list, smooth is ignored: the scroll is one jump with no SETTLING or IDLE state,
      // while AndroidX animates it.
      View child = getChildAt(position);
      if (child != null) {
        scrollList(child.getTop() - offset - getScrollY());
      }
      return;
    }
    if (n == 0 || position == current) {
      return;
    }
    int old = current;
    // When paging, a smooth move is also instant: SETTLING and IDLE are sent within this call
    // around one onScrolled for the whole distance, so going from page 1 to 3 in a 500 px view
    // gives dy 1000, while AndroidX spreads the scroll over frames.
    if (smooth) {
      setScrollState(SCROLL_STATE_SETTLING);
    }
    current = position;
    update(-2);
    dispatchScrolled(smooth ? (position - old) * getHeight() : 0);
    if (smooth) {
      setScrollState(SCROLL_STATE_IDLE);
    }
  }

  private void scrollList(int dy) {
    int to = Math.max(0, Math.min(getScrollY() + dy, contentHeight - getHeight()));
    if (to != getScrollY()) {
      dy = to - getScrollY();
      scrollTo(0, to);
      dispatchScrolled(dy);
    }
  }

  private void dispatchScrolled(int dy) {
    for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
      listener.onScrolled(this, 0, dy);
    }
  }

  private void setScrollState(int newState) {
    if (newState == scrollState) {
      return;
    }
    scrollState = newState;
    if (layout != null) {
      layout.onScrollStateChanged(newState);
    }
    for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
      listener.onScrollStateChanged(this, newState);
    }
  }

  private boolean canDrag() {
    return layout != null && layout.canScrollVertically();
  }

  @Override
  public boolean canScrollVertically(int direction) {
    if (!canDrag()) {
      return false;
    }
    if (paging) {
      return direction < 0 ? current > 0 : current < itemCount() - 1;
    }
    return direction < 0 ? getScrollY() > 0 : getScrollY() < contentHeight - getHeight();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent e) {
    if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
      downY = lastY = e.getY();
    }
    return e.getActionMasked() == MotionEvent.ACTION_MOVE && canDrag() && Math.abs(e.getY() - downY) > touchSlop;
  }

  // A vertical drag scrolls the list; when paging, its release moves to the next (up) or previous page.
  @Override
  public boolean onTouchEvent(MotionEvent e) {
    if (!canDrag()) {
      return false;
    }
    int action = e.getActionMasked();
    float y = e.getY();
    if (action == MotionEvent.ACTION_DOWN) {
      downY = lastY = y;
    } else if (Math.abs(y - downY) > touchSlop) {
      setScrollState(SCROLL_STATE_DRAGGING);
    }
    // While paging, the page does not follow the finger and only the release changes it, by one
    // page in the drag's direction, while AndroidX scrolls with the drag and then snaps.
    if (action == MotionEvent.ACTION_MOVE && !paging && scrollState == SCROLL_STATE_DRAGGING) {
      scrollList((int) (lastY - y));
    }
    lastY = y;
    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      if (paging && action == MotionEvent.ACTION_UP && scrollState == SCROLL_STATE_DRAGGING) {
        smoothScrollToPosition(current + (y < downY ? 1 : -1));
      }
      setScrollState(SCROLL_STATE_IDLE);
    }
    return true;
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    int width = MeasureSpec.getSize(widthSpec);
    int height = MeasureSpec.getSize(heightSpec);
    int spans = layout instanceof GridLayoutManager ? ((GridLayoutManager) layout).getSpanCount() : 1;
    int cell = (width - getPaddingLeft() - getPaddingRight()) / spans;
    int y = getPaddingTop();
    int rowHeight = 0;
    Rect offsets = new Rect();
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      LayoutParams lp = (LayoutParams) child.getLayoutParams();
      if (paging) {
        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        lp.x = lp.y = 0;
        continue;
      }
      Rect insets = new Rect(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
      for (ItemDecoration decoration : decorations) {
        offsets.setEmpty();
        decoration.getItemOffsets(offsets, child, this, state);
        insets.set(insets.left + offsets.left, insets.top + offsets.top, insets.right + offsets.right, insets.bottom + offsets.bottom);
      }
      child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), insets.left + insets.right, lp.width),
          lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
      lp.x = getPaddingLeft() + (i % spans) * cell + insets.left;
      lp.y = y + insets.top;
      rowHeight = Math.max(rowHeight, insets.top + child.getMeasuredHeight() + insets.bottom);
      if (i % spans == spans - 1 || i == getChildCount() - 1) {
        y += rowHeight;
        rowHeight = 0;
      }
    }
    contentHeight = y + getPaddingBottom();
    setMeasuredDimension(width, paging ? height : resolveSize(contentHeight, heightSpec));
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      LayoutParams lp = (LayoutParams) child.getLayoutParams();
      child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
    }
    scrollList(0);
    if (layout != null) {
      layout.onLayoutCompleted(state);
    }
  }

  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }

  @Override
  public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new LayoutParams(getContext(), attrs);
  }

  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
  }

  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    return p instanceof LayoutParams;
  }

  public abstract static class Adapter<VH extends ViewHolder> {
    RecyclerView recyclerView;

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    public abstract int getItemCount();

    public int getItemViewType(int position) {
      return 0;
    }

    public final void notifyDataSetChanged() {
      if (recyclerView != null) {
        recyclerView.update(-1);
      }
    }

    public final void notifyItemChanged(int position) {
      if (recyclerView != null) {
        recyclerView.update(position);
      }
    }
  }

  public abstract static class ViewHolder {
    public final View itemView;
    int position = -1;
    int viewType;

    public ViewHolder(View itemView) {
      this.itemView = itemView;
    }

    public final int getAdapterPosition() {
      return position;
    }
  }

  public static class LayoutParams extends MarginLayoutParams {
    ViewHolder holder;
    int x;
    int y;

    public LayoutParams(Context c, AttributeSet attrs) {
      super(c, attrs);
    }

    public LayoutParams(int width, int height) {
      super(width, height);
    }

    public LayoutParams(MarginLayoutParams source) {
      super(source);
    }

    public LayoutParams(ViewGroup.LayoutParams source) {
      super(source);
    }

    public int getViewAdapterPosition() {
      return holder.position;
    }
  }

  public abstract static class LayoutManager {
    RecyclerView recyclerView;

    public boolean canScrollVertically() {
      return false;
    }

    public int getItemCount() {
      return recyclerView == null ? 0 : recyclerView.itemCount();
    }

    public int getChildCount() {
      return recyclerView == null ? 0 : recyclerView.getChildCount();
    }

    public View getChildAt(int index) {
      return recyclerView == null ? null : recyclerView.getChildAt(index);
    }

    public int getPosition(View view) {
      return ((LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
    }

    public void scrollToPosition(int position) {
      if (recyclerView != null) {
        recyclerView.moveTo(position, 0, false);
      }
    }

    public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
      recyclerView.moveTo(position, 0, true);
    }

    public void onAttachedToWindow(RecyclerView view) {
    }

    public void onLayoutCompleted(State state) {
    }

    public void onScrollStateChanged(int state) {
    }
  }

  public abstract static class ItemDecoration {
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
    }
  }

  public abstract static class OnScrollListener {
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }
  }

  public static class State {
    int itemCount;

    public int getItemCount() {
      return itemCount;
    }
  }
}
