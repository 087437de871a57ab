package com.google.android.apps.primer;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.android.apps.primer.standin.StandInServer;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the program the way a user does: the device gets a {@code com.google} account, the
 * stand-in server starts, {@link LauncherActivity} is launched (optionally with a deeplink URL)
 * and each screen that opens is printed with its texts and buttons. Then it reads steps, one a
 * line, from {@code -Drun.steps="tap Continue;back"} or from standard input: {@code tap <text or id>},
 * {@code back}, {@code wait <ms>}, {@code show}, {@code quit}. Not part of {@code mvn test}.
 *
 * <pre>
 *   mvn -q test-compile exec:exec@run-app [-Drun.url=https://...] [-Drun.country=IN] [-Drun.steps="..."]
 *       [-Drun.server=none] [-Drun.whitelist=user@example.com]
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
  private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

  public static void main(String[] args) {
    // the device's country is its locale's: India ("IN") is the market the app tells apart
    boolean india = "IN".equalsIgnoreCase(System.getProperty("country", ""));
    Result r = new JUnitCore().run(Request.method(RunApp.class, india ? "runInIndia" : "run"));
    for (Failure f : r.getFailures()) {
      System.err.println(f.getTrace());
    }
    // Robolectric leaves non-daemon threads behind: exit explicitly
    System.exit(r.wasSuccessful() ? 0 : 1);
  }

  @Test
  @Config(qualifiers = "en-rIN")
  public void runInIndia() throws Exception {
    run();
  }

  @Test
  public void run() throws Exception {
    // the stand-in server (stubs/), as StandInServer's main starts it; -Dserver=none leaves it off
    StandInServer server = null;
    if (!"none".equals(System.getProperty("server"))) {
      try {
        server = new StandInServer(StandInServer.DEFAULT_PORT, new File("stubs/server-files"));
        for (String email : System.getProperty("whitelist", "").split(",")) {
          if (!email.isEmpty()) {
            server.addToWhitelist(email);
          }
        }
        server.start();
      } catch (BindException e) {
        System.out.println("(a server already listens on port " + StandInServer.DEFAULT_PORT
            + ": the app uses that one)");
      }
    }
    try {
      drive();
    } finally {
      if (server != null) {
        server.stop();
      }
    }
  }

  private void drive() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(AccountManager.get(app))
        .addAccount(new Account(System.getProperty("account", "user@example.com"), "com.google"));
    Intent launch = new Intent(app, LauncherActivity.class).setAction(Intent.ACTION_MAIN);
    String url = System.getProperty("url");
    if (url != null && !url.isEmpty()) {
      launch = new Intent(Intent.ACTION_VIEW, Uri.parse(url), app, LauncherActivity.class);
    }
    open(Robolectric.buildActivity(LauncherActivity.class, launch));
    settle();

    List<String> steps = new ArrayList<>();
    String given = System.getProperty("steps", "");
    given = given.isEmpty() ? null : given;
    if (given != null) {
      steps.addAll(Arrays.asList(given.split(";")));
    }
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    while (true) {
      String step;
      if (!steps.isEmpty()) {
        step = steps.remove(0).trim();
      } else if (given == null) {
        System.out.print("> ");
        System.out.flush();
        step = in.readLine();
        if (step == null) {
          break;
        }
      } else {
        break;
      }
      if (step.isEmpty()) {
        continue;
      }
      System.out.println("> " + step);
      if (step.equals("quit")) {
        break;
      } else if (step.equals("back")) {
        current().onBackPressed();
      } else if (step.startsWith("wait ")) {
        // background work (network, files) takes real time: sleep as the main looper runs
        for (long left = Long.parseLong(step.substring(5).trim()); left > 0; left -= 100) {
          Thread.sleep(100);
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
      } else if (step.startsWith("tap ")) {
        View v = find(current().getWindow().getDecorView(), step.substring(4).trim());
        if (v == null) {
          System.out.println("  (nothing shows \"" + step.substring(4).trim() + "\")");
          continue;
        }
        // a finger's tap: the nearest view that takes the touch gets it
        while (!touch(v) && v.getParent() instanceof View) {
          v = (View) v.getParent();
        }
      } else if (!step.equals("show")) {
        System.out.println("  (steps: tap <text or id>, back, wait <ms>, show, quit)");
        continue;
      }
      settle();
    }
  }

  private Activity current() {
    return stack.peek().get();
  }

  private void open(ActivityController<? extends Activity> controller) {
    stack.push(controller);
    controller.setup().visible();
  }

  /** Runs the main looper, follows the activities that start and finish, prints the screen. */
  private void settle() throws InterruptedException {
    Activity shown = null;
    int unchanged = 0;
    for (int i = 0; i < 100 && unchanged < 5; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      Activity top = current();
      Intent next = shadowOf(top).getNextStartedActivity();
      if (next != null && next.getComponent() != null) {
        try {
          Class<? extends Activity> cls =
              Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
          open(Robolectric.buildActivity(cls, next));
        } catch (ClassNotFoundException e) {
          System.out.println("  started " + next);
        }
        continue;
      }
      if (top.isFinishing() && stack.size() > 1) {
        ShadowActivity finished = shadowOf(top);
        stack.pop();
        shadowOf(current())
            .receiveResult(
                top.getIntent(), finished.getResultCode(), finished.getResultIntent());
        continue;
      }
      unchanged = top == shown ? unchanged + 1 : 0;
      shown = top;
    }
    Activity top = current();
    System.out.println("screen: " + top.getClass().getSimpleName()
        + (top.isFinishing() ? " (finished)" : ""));
    dump(top.getWindow().getDecorView(), "  ");
  }

  private static boolean touch(View v) {
    long now = SystemClock.uptimeMillis();
    float x = v.getWidth() / 2f;
    float y = v.getHeight() / 2f;
    if (!v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))) {
      return false;
    }
    v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    return true;
  }

  private static View find(View v, String what) {
    if (v.getVisibility() != View.VISIBLE) {
      return null;
    }
    if (v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(what)) {
      return v;
    }
    if (v.getId() > 0 && what.equals(name(v))) {
      return v;
    }
    CharSequence desc = v.getContentDescription();
    if (desc != null && desc.toString().equalsIgnoreCase(what)) {
      return v;
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        View found = find(g.getChildAt(i), what);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static String name(View v) {
    try {
      return v.getResources().getResourceEntryName(v.getId());
    } catch (RuntimeException e) {
      return null;
    }
  }

  /** Prints the visible texts, with the ids of clickable views, as a user would see them. */
  private static void dump(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) {
      return;
    }
    String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
    if (!text.isEmpty() || v.isClickable() && v.getId() > 0) {
      String id = v.getId() > 0 ? name(v) : null;
      System.out.println(indent + (v.isClickable() ? "[button] " : "")
          + (text.isEmpty() ? "" : "\"" + text + "\"") + (id != null ? " #" + id : ""));
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        dump(g.getChildAt(i), indent);
      }
    }
  }
}
