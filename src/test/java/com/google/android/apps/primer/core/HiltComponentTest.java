package com.google.android.apps.primer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Base64;
import android.widget.Button;
import android.widget.FrameLayout;
import com.google.android.libraries.logging.logger.transmitters.clearcut.GmsHeadClearcutTransmitterImpl;
import com.google.android.libraries.logging.ve.ClientVisualElement;
import com.google.android.libraries.logging.ve.Interaction;
import com.google.android.libraries.logging.ve.auth.GaiaAuth;
import com.google.android.libraries.logging.ve.primitives.MobileSpec;
import com.google.android.libraries.logging.ve.primitives.StingVePrimitives;
import com.google.apps.tiktok.inject.SingletonEntryPoints;
import com.google.common.logging.ClientVisualElements$ClientVisualElementsProto;
import com.google.common.logging.VisualElementLite$ClientRequestContext;
import com.google.common.logging.proto2api.UserActionEnum$UserAction;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's generated component, built at the app's start, logs a visual-element tap. */
@RunWith(RobolectricTestRunner.class)
public class HiltComponentTest {
  private static final int ROOT_VE = 90569;
  private static final int BUTTON_VE = 90572;

  @Test
  public void tapOnBoundView_reachesTransmitterLog() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The app's start (Hilt_App) has built the component; the account screens reach it this way.
    StingVePrimitives component = SingletonEntryPoints.getEntryPoint(app, StingVePrimitives.class);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout root = new FrameLayout(activity);
    Button button = new Button(activity);
    root.addView(button);
    activity.setContentView(root);

    // The account libraries bind their root like this: account auth and their own log config.
    component.getViewVisualElements().bind(root, (ClientVisualElement.Builder)
        component.getVisualElements().create(ROOT_VE)
            .addSideChannel(GaiaAuth.email("someone@example.com"))
            .addSideChannel(MobileSpec.withIsolation("onegoogle-android")));
    component.getViewVisualElements().bind(button, component.getVisualElements().create(BUTTON_VE));
    shadowOf(Looper.getMainLooper()).idle();
    component.getInteractionLogger().logInteraction(Interaction.tapBuilder().build(), button);

    // One impression (graft) event for the two VEs, then the tap, each written by the transmitter.
    File log = new File(app.getFilesDir(), GmsHeadClearcutTransmitterImpl.LOG_FILE_NAME);
    List<String> lines = List.of();
    for (long deadline = System.currentTimeMillis() + 10_000;
        lines.size() < 2 && System.currentTimeMillis() < deadline; ) {
      Thread.sleep(50);
      lines = log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8) : lines;
    }
    assertEquals(2, lines.size());
    VisualElementLite$ClientRequestContext tap = null;
    for (String line : lines) {
      assertTrue(line, line.startsWith("ONEGOOGLE_MOBILE\tGAIA_NAME\t"));
      VisualElementLite$ClientRequestContext request =
          ClientVisualElements$ClientVisualElementsProto.getDefaultInstance()
              .getParserForType()
              .parseFrom(Base64.decode(line.split("\t")[6], Base64.DEFAULT))
              .getRequestContext();
      if (request.getPrimaryUserAction() == UserActionEnum$UserAction.TAP.getNumber()) {
        tap = request;
      }
    }
    assertNotNull(tap);
    assertEquals(BUTTON_VE, tap.getClickTrackingCgi().getVeType());
  }
}
