package com.google.android.apps.primer.onboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.apps.primer.R;
import com.google.android.libraries.logging.ve.primitives.NoopVePrimitives;
import com.google.android.libraries.onegoogle.account.particle.AccountParticle;
import com.google.android.libraries.onegoogle.accountmanagement.AccountsModelUpdater;
import com.google.android.libraries.onegoogle.accountmanagement.AvailableAccountsModelObserver;
import com.google.android.libraries.onegoogle.accountmenu.accountlayer.AccountMenuManager;
import com.google.android.libraries.onegoogle.accountmenu.api.AccountMenuFragmentManager;
import com.google.android.libraries.onegoogle.accountmenu.api.AccountMenuFragmentManagerBuilder;
import com.google.android.libraries.onegoogle.accountmenu.config.Configuration;
import com.google.android.libraries.onegoogle.accountmenu.gmscommon.DeviceOwner;
import com.google.android.libraries.onegoogle.accountmenu.gmshead.GmsheadAccountMenuManagerBuilder;
import com.google.android.libraries.onegoogle.accountmenu.gmshead.GmsheadAccountsModelUpdater;
import com.google.android.libraries.onegoogle.expresssignin.DeviceOwnersAccountsLayerFactory;
import com.google.android.libraries.onegoogle.expresssignin.ExpressSignInLayout;
import com.google.android.libraries.onegoogle.expresssignin.ExpressSignInManager;
import com.google.android.libraries.onegoogle.expresssignin.ExpressSignInSpec;
import com.google.android.libraries.onegoogle.owners.GoogleOwnersProvider;
import com.google.android.libraries.onegoogle.owners.GoogleOwnersProviderBuilder;
import com.google.common.util.concurrent.MoreExecutors;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account picker of the sign-in screen and the account menu of the home screen, on a device
 * with two Google accounts, joined the way ExpressSignInUtil and AccountMenuUtil join them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountPickerTest {
  private static final String FIRST = "first@gmail.com";
  private static final String SECOND = "second@gmail.com";

  private final ExecutorService executor = MoreExecutors.newDirectExecutorService();
  private AppCompatActivity activity;
  private GoogleOwnersProvider ownersProvider;

  @Before
  public void setUp() {
    Application app = RuntimeEnvironment.getApplication();
    AccountManager accountManager = AccountManager.get(app);
    shadowOf(accountManager).addAccount(new Account(FIRST, "com.google"));
    shadowOf(accountManager).addAccount(new Account(SECOND, "com.google"));
    shadowOf(accountManager).addAccount(new Account("other@example.com", "com.example"));
    ActivityController<AppCompatActivity> controller =
        Robolectric.buildActivity(AppCompatActivity.class);
    controller.get().setTheme(R.style.AppTheme);
    activity = controller.setup().get();
    ownersProvider =
        new GoogleOwnersProviderBuilder().setContext(app).setBackgroundExecutor(executor).build();
  }

  @Test
  public void expressSignIn_listsDeviceAccounts_andReportsThePickedOne() {
    ExpressSignInManager<DeviceOwner> manager =
        ExpressSignInManager.newBuilder(activity, DeviceOwner.class)
            .setAccountLayer(DeviceOwnersAccountsLayerFactory.create(activity, ownersProvider))
            .setBackgroundExecutor(executor)
            .setVePrimitives(new NoopVePrimitives())
            .build();
    AtomicReference<DeviceOwner> picked = new AtomicReference<>();
    ExpressSignInSpec.ContinueWithAccountListener listener =
        account -> picked.set((DeviceOwner) account.orNull());
    ExpressSignInSpec<DeviceOwner> spec =
        ExpressSignInSpec.newBuilder().setOnContinueWithAccountListener(listener).build();
    AccountsModelUpdater updater =
        AccountsModelUpdater.builder()
            .setAccountsSetter(manager.limitedAvailableAccountsModel())
            .setGoogleOwnersProvider(ownersProvider)
            .build();
    ExpressSignInLayout<DeviceOwner> layout = new ExpressSignInLayout<>(activity);
    activity.setContentView(layout);
    updater.updateModel();
    layout.initialize(manager, spec);
    shadowOf(Looper.getMainLooper()).idle();

    // The first account is selected; the other one is in the list under it.
    assertEquals(
        "Selected account: " + FIRST,
        layout.findViewById(R.id.selected_account).getContentDescription().toString());
    TextView continueButton = layout.findViewById(R.id.continue_as_button);
    assertEquals("Continue", continueButton.getText().toString());
    layout.findViewById(R.id.selected_account).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView accountsList = layout.findViewById(R.id.accounts_list);
    assertEquals(1, accountsList.getAdapter().getItemCount());
    accountsList.measure(0, 0);
    accountsList.layout(0, 0, 1000, 1000);
    AccountParticle otherAccount =
        accountsList.getChildAt(0).findViewById(R.id.account_list_item_particle);
    assertEquals(SECOND, otherAccount.getPrimaryTextView().getText().toString());

    otherAccount.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    continueButton.performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(SECOND, picked.get().accountName());
  }

  @Test
  public void accountMenu_listsDeviceAccounts_andReportsASwitch() {
    AccountMenuManager<DeviceOwner> manager =
        new GmsheadAccountMenuManagerBuilder()
            .setContext(activity)
            .setGoogleOwnersProvider(ownersProvider)
            .setAccountMenuConfiguration(
                Configuration.newBuilder().setShowSwitchProfileAction(true).build())
            .setVePrimitives(new NoopVePrimitives())
            .build();
    activity
        .getLifecycle()
        .addObserver(
            GmsheadAccountsModelUpdater.builder()
                .setAccountMenuManager(manager)
                .setGoogleOwnersProvider(ownersProvider)
                .build());
    List<DeviceOwner> switches = new ArrayList<>();
    manager
        .accountsModel()
        .registerObserver(
            new AvailableAccountsModelObserver<DeviceOwner>() {
              @Override
              public void onSelectedAccountChanged(DeviceOwner selected) {
                switches.add(selected);
              }
            });
    shadowOf(Looper.getMainLooper()).idle();
    manager.accountsModel().setSelectedAccount(manager.accountsModel().getAvailableAccounts().get(0));

    AccountMenuFragmentManager<DeviceOwner> menu =
        AccountMenuFragmentManagerBuilder.newBuilderForHostActivity(activity, manager)
            .setCenteredAccountMenu()
            .build();
    menu.show();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView list = dialog.getListView();
    assertEquals(2, list.getAdapter().getCount());
    assertEquals(FIRST, list.getAdapter().getItem(0).toString());
    assertEquals(SECOND, list.getAdapter().getItem(1).toString());

    list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
    shadowOf(Looper.getMainLooper()).idle();

    assertFalse(dialog.isShowing());
    assertEquals(2, switches.size());
    assertEquals(SECOND, switches.get(1).accountName());

    // The selected account leaving the device deselects it (AccountMenuUtil then signs out).
    AccountManager.get(activity).removeAccountExplicitly(new Account(SECOND, "com.google"));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, manager.accountsModel().getAvailableAccounts().size());
    assertEquals(3, switches.size());
    assertNull(switches.get(2));
  }
}
