/*
 * Holds the signed-in account as one BaseEntity parsed from the server's user-info reply, and
 * passes changes on to registered listeners. refreshAccountInfo swaps in a whole new entity and
 * then calls updateAccountInfo and setTitleDesc on each listener. addBalance changes only the
 * local balance and calls addMoneyListener and setBottomTaskCash. logout swaps in an empty entity.
 * Every getter reads from whichever entity is current, so the same getter can return a different
 * value after a refresh or logout.
 */
package app.core;

import android.text.TextUtils;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.liquid.box.base.entity.BaseEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// The signed-in account, as last sent by the server. Listeners hear of every change.
public class AccountManager {
  private static final AccountManager INSTANCE = new AccountManager();
  private final List<AccountStateListener> listeners = new ArrayList<>();
  /**
   * Starts as an empty entity, so getters have an object to read before the first reply arrives.
   */
  private BaseEntity account = new BaseEntity();
  private boolean nextForcedVideo;

  public interface AccountStateListener {
    // The account was logged out.
    void accountStateChange();

    // A new account reply arrived.
    void updateAccountInfo();

    // The balance grew.
    void addMoneyListener();

    /**
     * Called by addBalance after addMoneyListener.
     */
    void setBottomTaskCash();

    /**
     * Called by refreshAccountInfo after updateAccountInfo.
     */
    void setTitleDesc();
  }

  public static AccountManager getInstance() {
    return INSTANCE;
  }

  public void refreshAccountInfo() {
    RetrofitHttpManager.post("http://api.service.example/user/info")
        .execute(new HttpCallback() {
          @Override
          public void onSuccess(String response) {
            super.onSuccess(response);
            try {
              JSONObject jsonObject = new JSONObject(response);
              // Only code 1 replaces the account. Any other code keeps the old entity and notifies
              // no listener, and a parse failure is only logged.
              if (jsonObject.optInt("code") == 1) {
                // The entity is replaced, not merged, so a balance raised locally by addBalance
                // gives way to the server's value.
                account = GsonUtils.getGson().fromJson(jsonObject.optString("data"), BaseEntity.class);
                // Loops over a copy, so a listener can add or remove listeners inside its callback
                // without a ConcurrentModificationException.
                for (AccountStateListener listener : new ArrayList<>(listeners)) {
                  listener.updateAccountInfo();
                  listener.setTitleDesc();
                }
              }
            } catch (Exception e) {
              Logger.error("AccountManager", "refreshAccountInfo " + e.getMessage());
            }
          }
        });
  }

  // Adds cash to the local balance (the server has already booked it).
  public void addBalance(double cash) {
    // The sum is done in BigDecimal to avoid binary rounding: 0.1 + 0.2 as plain doubles gives
    // 0.30000000000000004, but here it gives 0.3.
    account.setBalance(BigDecimal.valueOf(account.getBalance()).add(BigDecimal.valueOf(cash)).doubleValue());
    for (AccountStateListener listener : new ArrayList<>(listeners)) {
      listener.addMoneyListener();
      listener.setBottomTaskCash();
    }
  }

  // Forgets the account; with notify the listeners hear of it.
  public void logout(boolean notify) {
    account = new BaseEntity();
    // With notify false, nothing is told, and listeners keep showing the old account until they
    // query again.
    if (notify) {
      for (AccountStateListener listener : new ArrayList<>(listeners)) {
        listener.accountStateChange();
      }
    }
  }

  public void addListener(AccountStateListener listener) {
    // There is no duplicate check, so a listener added twice gets each call twice. removeListener
    // takes out one occurrence per call.
    listeners.add(listener);
  }

  public void removeListener(AccountStateListener listener) {
    listeners.remove(listener);
  }

  public boolean isLoggedIn() {
    // "Logged in" here means only that the user id is neither null nor empty.
    return !TextUtils.isEmpty(account.getUser_id());
  }

  public boolean isTravel() {
    return account.isTravel();
  }

  public boolean isBanned() {
    return account.isBanned();
  }

  public boolean isWxBound() {
    return account.isWx_bound();
  }

  public String getUserId() {
    return account.getUser_id();
  }

  public String getGender() {
    return account.getGender();
  }

  public String getNickName() {
    return account.getNick_name();
  }

  public String getAvatarUrl() {
    return account.getAvatar_url();
  }

  public double getBalance() {
    return account.getBalance();
  }

  public BaseEntity.BehaviorsBean getBehaviors() {
    return account.getBehaviors();
  }

  /**
   * This getter and the game getters below read the nested game bean of the current entity.
   */
  public BaseEntity.GameBean.DrawBean getDraw() {
    return account.getGame().getDraw();
  }

  public BaseEntity.GameBean.AutoExtract getAutoExtract() {
    return account.getGame().getAuto_extract();
  }

  public BaseEntity.GameBean.DailyDrawBean getDailyDraw() {
    return account.getGame().getDaily_draw();
  }

  public int getWinGameCount() {
    return account.getGame().getWin_game_count();
  }

  public int getTotalGameCount() {
    return account.getGame().getTotal_game_count();
  }

  public int getContinuousWin() {
    return account.getGame().getContinuous_win();
  }

  // Marks that the next answer must be followed by a video (from the last answer's reply).
  public void setNextForcedVideo(boolean nextForcedVideo) {
    this.nextForcedVideo = nextForcedVideo;
  }
}
