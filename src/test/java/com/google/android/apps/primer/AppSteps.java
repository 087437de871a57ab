package com.google.android.apps.primer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.android.gms.auth.GoogleAuthUtil;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The tests' steps through the app's screens, and the server's side of what the app sent. */
public final class AppSteps {
  private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

  private AppSteps() {}

  /** Taps the shown text (the nearest view that takes the tap) once the screen has settled. */
  public static void tap(Activity activity, String text) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    View v = find(activity.getWindow().getDecorView(), text);
    assertNotNull("no \"" + text + "\" shows", v);
    tap(v);
  }

  /** A finger's tap on v: the nearest view that takes taps takes it, unless it is disabled. */
  public static void tap(View v) {
    while (!v.isClickable()) {
      v = (View) v.getParent();
    }
    if (v.isEnabled()) {
      v.performClick();
    }
  }

  /** The shown text view of this text under v, or null. */
  public static View find(View v, String text) {
    if (v.getVisibility() != View.VISIBLE) {
      return null;
    }
    if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
      return v;
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = find(((ViewGroup) v).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Runs the looper and the tasks until from starts an activity, which must be of type to. */
  public static <T extends Activity> T next(Activity from, Class<T> to)
      throws InterruptedException {
    Intent intent = started(from, to);
    ActivityController<?> finished = CONTROLLERS.remove(from);
    if (finished != null && from.isFinishing()) {
      finished.pause().stop().destroy(); // as the system ends a finished activity
    }
    ActivityController<T> controller = Robolectric.buildActivity(to, intent).setup().visible();
    CONTROLLERS.put(controller.get(), controller);
    return controller.get();
  }

  /** Runs the looper and the tasks until from starts an activity of type to; gives its intent. */
  public static Intent started(Activity from, Class<? extends Activity> to)
      throws InterruptedException {
    Intent[] started = new Intent[1];
    waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
    assertEquals(to.getName(), started[0].getComponent().getClassName());
    return started[0];
  }

  /** Runs the main looper (its clock too) while tasks and the server work, up to 20 s. */
  public static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 1000; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      if (condition.getAsBoolean()) {
        return;
      }
      Thread.sleep(20);
    }
    throw new AssertionError("condition not met in time");
  }

  /** Lets the looper's clock and real time run for this long, at a person's pace. */
  public static void pause(long millis) throws InterruptedException {
    for (long i = 0; i < millis; i += 20) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(20);
    }
  }

  /**
   * Calls the app's API where the app finds it (R.string.api_root_url), as the account; gives the
   * answer's body, or its status code when that isn't 200.
   */
  public static String callApi(String method, String path, String body, String account) {
    try {
      String root = RuntimeEnvironment.getApplication().getString(R.string.api_root_url);
      HttpURLConnection c =
          (HttpURLConnection) new URL(root + "primer/v1/" + path).openConnection();
      c.setRequestMethod(method);
      c.setRequestProperty("Authorization", "Bearer "
          + GoogleAuthUtil.getToken(RuntimeEnvironment.getApplication(), account, "x"));
      if (body != null) {
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
          out.write(body.getBytes(StandardCharsets.UTF_8));
        }
      }
      if (c.getResponseCode() != 200) {
        return String.valueOf(c.getResponseCode());
      }
      try (InputStream in = c.getInputStream()) {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }
}
