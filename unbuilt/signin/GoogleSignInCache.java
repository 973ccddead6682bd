/*
 * Keeps one process-wide handle to a private SharedPreferences file and reads the stored signed-in
 * Google account from it. getInstance creates the single instance under staticLock from the
 * application context, and each read takes the instance lock. getSignedInAccount first reads the
 * value stored under defaultGoogleSignInAccount. It then reads the account data saved under a key
 * built from that value and parses it.
 */
package signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import common.Checks;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

public class GoogleSignInCache {
  public final Lock lock = new ReentrantLock();
  @GuardedBy("lock")
  public final SharedPreferences prefs;

  public static final Lock staticLock;

  @Nullable
  @GuardedBy("staticLock")
  public static GoogleSignInCache instance;

  public GoogleSignInCache(Context context) {
    prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
  }

  @NonNull
  public static GoogleSignInCache getInstance(@NonNull Context context) {
    Checks.checkNotNull(context);
    staticLock.lock();

    GoogleSignInCache cache;
    try {
      if (instance == null) {
        // Using the application context keeps the cached instance from holding on to an Activity.
        instance = new GoogleSignInCache(context.getApplicationContext());
      }

      cache = instance;
    } finally {
      staticLock.unlock();
    }

    return cache;
  }

  @Nullable
  public final String getString(@NonNull String key) {
    lock.lock();

    String value;
    try {
      value = prefs.getString(key, null);
    } finally {
      lock.unlock();
    }

    return value;
  }

  /**
   * Joins the two parts with a colon; for example, buildKey("googleSignInAccount", "42") gives
   * googleSignInAccount:42.
   */
  public static final String buildKey(String key, String userId) {
    StringBuilder sb = new StringBuilder();
    sb.append(key).append(':').append(userId);
    return sb.toString();
  }

  @Nullable
  public GoogleSignInAccount getSignedInAccount() {
    GoogleSignInAccount result = null;
    String storedAccountDataEncoded = getString("defaultGoogleSignInAccount");
    // Each of these cases returns null: a missing or empty default value, absent account data, or
    // a JSONException while parsing.
    if (!TextUtils.isEmpty(storedAccountDataEncoded)) {
      String storedAccountData = getString(buildKey("googleSignInAccount", storedAccountDataEncoded));
      if (storedAccountData != null) {
        try {
          result = GoogleSignInAccount.m(storedAccountData);
        } catch (JSONException e) {
          // unreadable stored data is treated as no signed-in account
        }
      }
    }
    return result;
  }

  static {
    staticLock = new ReentrantLock();
  }
}
