// Withdrawal records (CashingRecordActivity + RecordAdapter) against the backend stand-in.

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import com.callevex.video.home.me.withdraw.CashingRecordActivity;
import com.liquid.box.R;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CashingRecordTest extends AppTestBase {

  /**
   * findViewHolderForAdapterPosition returns null for rows that are not laid out, so only rows
   * already on screen can be read this way.
   */
  private static View row(CashingRecordActivity page, int i) {
    return ((RecyclerView) page.findViewById(R.id.reviewing_cashing_list)).findViewHolderForAdapterPosition(i).itemView;
  }

  @Test
  public void recordsShowInTwoLayoutsByStatus() throws Exception {
    // Statuses 0, 1 and 2 cover both row layouts: status 0 shows its amount in tv_withdraw_num
    // beside a status text, while statuses 1 and 2 use tv_withdraw_count, with the tip shown when
    // it has text and hidden when it is empty.
    reply("behaviors/extract_cash_record", "{\"code\":1,\"data\":{\"records\":["
        + "{\"title\":\"微信\",\"desc\":\"审核中\",\"amount\":\"1\",\"extract_time\":\"05-02\",\"status\":0},"
        + "{\"title\":\"微信\",\"amount\":\"5\",\"extract_time\":\"05-01\",\"status\":1,\"tip\":\"已退回\"},"
        + "{\"title\":\"微信\",\"amount\":\"0.3\",\"extract_time\":\"04-30\",\"status\":2,\"tip\":\"\"}]}}");
    CashingRecordActivity page = start(CashingRecordActivity.class);
    RecyclerView list = page.findViewById(R.id.reviewing_cashing_list);
    // The adapter only appears after the reply has been handled, so its presence marks the list as
    // loaded.
    waitUntil(() -> list.getAdapter() != null);
    assertEquals(View.GONE, page.findViewById(R.id.no_cashing_record).getVisibility());
    assertEquals("审核中", text(row(page, 0), R.id.tv_withdraw_status));
    // The amount "1" is shown with the 元 suffix appended.
    assertEquals("1元", text(row(page, 0), R.id.tv_withdraw_num));
    assertEquals("5元", text(row(page, 1), R.id.tv_withdraw_count));
    assertEquals(View.VISIBLE, row(page, 1).findViewById(R.id.layout_tips).getVisibility());
    assertEquals("已退回", text(row(page, 1), R.id.tv_withdraw_tip));
    assertEquals("0.3元", text(row(page, 2), R.id.tv_withdraw_count));
    assertEquals(View.GONE, row(page, 2).findViewById(R.id.layout_tips).getVisibility());
  }

  /**
   * Starts a fresh page and waits up to 5 s for its empty view to become visible.
   */
  private void assertEmptyShown() throws Exception {
    View empty = start(CashingRecordActivity.class).findViewById(R.id.no_cashing_record);
    waitUntil(() -> empty.getVisibility() == View.VISIBLE);
  }

  @Test
  public void emptyListShowsTheEmptyView() throws Exception {
    reply("behaviors/extract_cash_record", "{\"code\":1,\"data\":{\"records\":[]}}");
    assertEmptyShown();
  }

  @Test
  public void errorShowsTheEmptyView() throws Exception {
    // No reply file is written for this path, so the request gets no records and the page has to
    // fall back to the empty view.
    assertEmptyShown();
  }

  @Test
  public void offlineShowsTheEmptyView() throws Exception {
    // A record is available, yet with the network cut the page must still show the empty view
    // without using it.
    reply("behaviors/extract_cash_record", "{\"code\":1,\"data\":{\"records\":[{\"amount\":\"1\",\"status\":0}]}}");
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network makes ConnectivityManager report the device as offline.
    shadowOf(cm).setActiveNetworkInfo(null);
    assertEmptyShown();
  }
}
