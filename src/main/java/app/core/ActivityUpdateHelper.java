package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Date and running number of the activity fields sent with each reward request.
public class ActivityUpdateHelper {

  // Today's date, e.g. "2024-05-01".
  public static String getActivityDate() {
    return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
  }

  // Counts the requests made on that date, this one included.
  public static int getActivityNum(String date) {
    int num = PrefsStore.getInt("file_activity_data", date, 0) + 1;
    PrefsStore.putInt("file_activity_data", date, num);
    return num;
  }
}
