package com.google.android.apps.primer;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the program the way a user does: the device gets a {@code com.google} account, the
 * stand-in server starts, {@link LauncherActivity} is launched (optionally with a deeplink URL)
 * and each screen that opens is printed with its texts and buttons, its dialog on top, and each
 * intent that leaves the app. Then it reads steps, one a line, from {@code -Drun.steps="tap
 * Continue;back"} or from standard input: {@code tap <text or id>} (or {@code tap logo x4}),
 * {@code type <text>} ({@code \n}: the Enter key), {@code drag <text or id> to <text or id>},
 * {@code back}, {@code wait <ms>}, {@code show}, {@code quit}. It plays the device's part: the
 * screens' lifecycle in the platform's order, a frame drawn at each settle, back as a key. Not
 * part of {@code mvn test}.
 *
 * <pre>
 *   mvn -q test-compile exec:exec@run-app [-Drun.url=https://...] [-Drun.country=IN] [-Drun.steps="..."]
 *       [-Drun.server=none] [-Drun.whitelist=user@example.com]
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunApp.ShadowBackActivity.class)
public class RunApp {
  private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
  /** The request code each open screen was started with (-1: no result asked). */
  private final Map<Activity, Integer> requestCodes = new HashMap<>();
  private Bitmap frame;

  /**
   * The system's part of back (Activity.onBackPressed's end): the screen finishes through its own
   * finishAfterTransition() and finish(), where Robolectric's shadow only flags it finished.
   */
  @Implements(Activity.class)
  public static class ShadowBackActivity extends ShadowActivity {
    @Implementation
    @Override
    protected void onBackPressed() {
      realActivity.finishAfterTransition();
    }
  }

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
    open(launch, -1);
    settle();

    List<String> steps = new ArrayList<>();
    String given = System.getProperty("steps", "");
    given = given.isEmpty() ? null : given;
    if (given != null) {
      steps.addAll(Arrays.asList(given.split(";")));
    }
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    while (!stack.isEmpty()) {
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
      View window = window();
      if (step.equals("quit")) {
        break;
      } else if (step.equals("back")) {
        // the back key, as the system hands it to the top window (a dialog's or the screen's)
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
          window.dispatchKeyEvent(new KeyEvent(now, now, action, KeyEvent.KEYCODE_BACK, 0));
        }
      } else if (step.startsWith("wait ")) {
        // background work (network, files) takes real time: sleep as the main looper runs
        for (long left = Long.parseLong(step.substring(5).trim()); left > 0; left -= 100) {
          Thread.sleep(100);
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
      } else if (step.startsWith("tap ")) {
        // "tap logo x4": four quick taps, a moment apart
        String what = step.substring(4).trim();
        int times = what.matches(".* x[0-9]+") ? Integer.parseInt(what.replaceAll(".* x", "")) : 1;
        what = times > 1 ? what.replaceAll(" x[0-9]+$", "") : what;
        View v = find(window, what);
        if (v == null) {
          System.out.println("  (nothing shows \"" + what + "\")");
          continue;
        }
        // a finger's tap: the nearest view that takes the touch gets it
        while (!touch(v) && v.getParent() instanceof View) {
          v = (View) v.getParent();
        }
        for (int i = 1; i < times; i++) {
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
          touch(v);
        }
      } else if (step.startsWith("type ")) {
        // a keyboard commits the text into the field that has the focus; "\n" is its Enter key
        View field = window.findFocus();
        EditorInfo info = new EditorInfo();
        InputConnection ic = field == null ? null : field.onCreateInputConnection(info);
        if (ic == null) {
          System.out.println("  (no text field has the focus: tap one first)");
          continue;
        }
        String[] lines = step.substring(5).split("\\\\n", -1);
        boolean multiLine = (info.inputType & EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
        for (int i = 0; i < lines.length; i++) {
          ic.commitText(lines[i], 1);
          if (i < lines.length - 1 && multiLine) {
            ic.commitText("\n", 1);
          } else if (i < lines.length - 1) {
            // a one-line field: Enter is the keyboard's action key (Next, Done, Search...)
            ic.performEditorAction(info.actionId != 0 ? info.actionId
                : info.imeOptions & EditorInfo.IME_MASK_ACTION);
          }
        }
      } else if (step.startsWith("drag ") && step.contains(" to ")) {
        if (!drag(window, step.substring(5))) {
          System.out.println("  (nothing shows one of \"" + step.substring(5) + "\")");
          continue;
        }
      } else if (!step.equals("show")) {
        System.out.println("  (steps: tap <text or id>, type <text>, drag <text or id> to <text or"
            + " id>, back, wait <ms>, show, quit)");
        continue;
      }
      settle();
    }
  }

  private Activity current() {
    return stack.peek().get();
  }

  /** The top window: the dialog shown over the top screen, else the screen. */
  private View window() {
    List<Dialog> dialogs = dialogs();
    return dialogs.isEmpty()
        ? current().getWindow().getDecorView()
        : dialogs.get(dialogs.size() - 1).getWindow().getDecorView();
  }

  private List<Dialog> dialogs() {
    List<Dialog> shown = new ArrayList<>();
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      Context c = d.getContext();
      while (!(c instanceof Activity) && c instanceof ContextWrapper) {
        c = ((ContextWrapper) c).getBaseContext();
      }
      if (d.isShowing() && c == current()) {
        shown.add(d);
      }
    }
    return shown;
  }

  /** Starts a screen as the platform does: the one below pauses, the new one resumes, it stops. */
  private void open(Intent intent, int requestCode) throws ClassNotFoundException {
    ActivityController<? extends Activity> below = stack.peek();
    if (below != null) {
      below.pause();
    }
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    stack.push(controller);
    requestCodes.put(controller.get(), requestCode);
    controller.setup();
    if (below != null) {
      below.stop();
    }
    int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
    if ((intent.getFlags() & clear) == clear) {
      // the task is cleared: the screens below end
      while (stack.size() > 1) {
        requestCodes.remove(stack.removeLast().destroy().get());
      }
    }
  }

  /** Ends a finished screen: the top one pauses, the one below comes back with its result. */
  private void close(ActivityController<? extends Activity> done) {
    Activity finished = done.get();
    boolean top = done == stack.peek();
    stack.remove(done);
    if (top) {
      done.pause();
      if (!stack.isEmpty()) {
        ActivityController<? extends Activity> below = stack.peek();
        below.restart();
        if (requestCodes.get(finished) >= 0) {
          shadowOf(below.get()).receiveResult(finished.getIntent(),
              shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        below.resume();
      }
      done.stop();
    }
    done.destroy();
    requestCodes.remove(finished);
  }

  /** Runs the main looper, draws frames, follows screens that start and finish, prints the top. */
  private void settle() throws Exception {
    Activity shown = null;
    int unchanged = 0;
    for (int i = 0; i < 100 && unchanged < 5 && !stack.isEmpty(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      draw(current().getWindow().getDecorView());
      for (Dialog d : dialogs()) {
        draw(d.getWindow().getDecorView());
      }
      List<IntentForResult> started = new ArrayList<>();
      ShadowActivity top = shadowOf(current());
      for (IntentForResult n; (n = top.getNextStartedActivityForResult()) != null; ) {
        started.add(0, n); // Robolectric hands out the latest first
      }
      for (IntentForResult n : started) {
        start(n.intent, n.requestCode);
      }
      if (!started.isEmpty()) {
        continue;
      }
      ActivityController<? extends Activity> done = null;
      for (ActivityController<? extends Activity> c : stack) {
        done = c.get().isFinishing() ? c : done;
      }
      if (done != null) {
        close(done);
        continue;
      }
      unchanged = current() == shown ? unchanged + 1 : 0;
      shown = current();
    }
    if (stack.isEmpty()) {
      System.out.println("(the app closed)");
      return;
    }
    System.out.println("screen: " + current().getClass().getSimpleName());
    dump(current().getWindow().getDecorView(), "  ");
    for (Dialog d : dialogs()) {
      System.out.println("dialog:");
      dump(d.getWindow().getDecorView(), "  ");
    }
  }

  /** Opens a screen of the app, or prints an intent that leaves it for another app. */
  private void start(Intent intent, int requestCode) throws ClassNotFoundException {
    Application app = RuntimeEnvironment.getApplication();
    ResolveInfo to = intent.getComponent() != null ? null
        : app.getPackageManager().resolveActivity(intent, 0);
    if (to != null && app.getPackageName().equals(to.activityInfo.packageName)) {
      intent.setClassName(app, to.activityInfo.name);
    }
    if (intent.getComponent() != null
        && app.getPackageName().equals(intent.getComponent().getPackageName())) {
      open(intent, requestCode);
      return;
    }
    Intent shown = intent;
    String chooser = "";
    if (Intent.ACTION_CHOOSER.equals(intent.getAction())
        && intent.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
      shown = intent.getParcelableExtra(Intent.EXTRA_INTENT);
      chooser = " (in a chooser \"" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\")";
    }
    System.out.println("  leaves the app" + chooser + ": " + shown.getAction()
        + (shown.getData() != null ? " data=" + shown.getData() : "")
        + (shown.getType() != null ? " type=" + shown.getType() : "")
        + (shown.getComponent() != null ? " to=" + shown.getComponent().flattenToShortString() : "")
        + (shown.getCharSequenceExtra(Intent.EXTRA_TEXT) != null
            ? " text=\"" + shown.getCharSequenceExtra(Intent.EXTRA_TEXT) + "\"" : ""));
  }

  /** A frame, as a device draws a window: scrollers (drawer, pagers) move on in computeScroll(). */
  private void draw(View window) {
    if (window.getWidth() <= 0 || window.getHeight() <= 0) {
      return;
    }
    if (frame == null || frame.getWidth() != window.getWidth()
        || frame.getHeight() != window.getHeight()) {
      frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    }
    window.draw(new Canvas(frame));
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

  /** A finger pressed on one view, moved over the window and lifted over the other. */
  private static boolean drag(View window, String what) {
    for (int at = what.indexOf(" to "); at >= 0; at = what.indexOf(" to ", at + 1)) {
      View from = find(window, what.substring(0, at).trim());
      View to = find(window, what.substring(at + 4).trim());
      if (from == null || to == null) {
        continue;
      }
      int[] fromAt = new int[2];
      int[] toAt = new int[2];
      from.getLocationInWindow(fromAt);
      to.getLocationInWindow(toAt);
      float x0 = fromAt[0] + from.getWidth() / 2f;
      float y0 = fromAt[1] + from.getHeight() / 2f;
      float x1 = toAt[0] + to.getWidth() / 2f;
      float y1 = toAt[1] + to.getHeight() / 2f;
      long down = SystemClock.uptimeMillis();
      window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
      for (int i = 1; i <= 10; i++) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
            MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
      }
      // held still over the other view a moment, then lifted (no fling)
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      long now = SystemClock.uptimeMillis();
      window.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x1, y1, 0));
      window.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x1, y1, 0));
      return true;
    }
    return false;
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
    if (text.isEmpty() && v.getContentDescription() != null && !(v instanceof TextView)) {
      text = v.getContentDescription().toString().trim(); // a view that speaks, such as a switch
    }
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
