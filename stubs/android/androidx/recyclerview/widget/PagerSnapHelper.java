// Stand-in for androidx.recyclerview.widget.PagerSnapHelper (AndroidX): the RecyclerView shows one item per page.
package androidx.recyclerview.widget;

public class PagerSnapHelper {
  public void attachToRecyclerView(RecyclerView recyclerView) {
    recyclerView.paging = true;
    recyclerView.update(-2);
  }
}
