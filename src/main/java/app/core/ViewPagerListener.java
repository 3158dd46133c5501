package app.core;

// Told by ViewPagerLayoutManager about its pages.
public interface ViewPagerListener {
  void onInitComplete();

  void onPageRelease(boolean isNext, int position);

  void onPageSelected(int position, boolean isBottom);
}
