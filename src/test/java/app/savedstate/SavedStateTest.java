/*
 * Checks the saved-state path under Robolectric. A provider registered on one activity instance
 * writes a bundle through saveInstanceState, and a second instance created from that bundle reads
 * it back through its SavedStateRegistry. The tests also check the call order SavedStateController
 * enforces: attach while the owner is INITIALIZED, and restore before STARTED. A last test checks
 * that the app's data-binding mapper reports exactly one dependency.
 */
package app.savedstate;

import static org.junit.Assert.*;

import android.os.Bundle;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;
import androidx.lifecycle.Lifecycle;
import androidx.savedstate.SavedStateRegistry;
import app.device.auth.DeviceAuthManager;
import com.belrazo.ezmobilehybrid.Activity.BelrazoHybridActivity;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SavedStateTest {

  @Before
  public void reset() {
    // The static field outlives a single test in the same JVM, so it is nulled to start every test
    // without an earlier instance.
    DeviceAuthManager.instance = null;
  }

  /* The main screen, a FragmentActivity, saves a provider's bundle; its recreation gets it back once. */
  @Test
  public void recreatedActivityGetsItsStateBack() {
    ActivityController<BelrazoHybridActivity> first =
        Robolectric.buildActivity(BelrazoHybridActivity.class).setup();
    Bundle mine = new Bundle();
    mine.putString("page", "mail");
    // The lambda returns the same Bundle object, and the registry asks for it only when state is
    // saved, so the bundle is filled before saveInstanceState runs.
    first.get().getSavedStateRegistry().registerSavedStateProvider("screen", () -> mine);
    Bundle saved = new Bundle();
    first.saveInstanceState(saved);

    BelrazoHybridActivity second =
        Robolectric.buildActivity(BelrazoHybridActivity.class).create(saved).get();
    SavedStateRegistry registry = second.getSavedStateRegistry();
    assertEquals("mail", registry.consumeRestoredStateForKey("screen").getString("page"));
    // consumeRestoredStateForKey removes the entry it returns, so asking again for the same key
    // gives null: restored state is handed out once.
    assertNull(registry.consumeRestoredStateForKey("screen"));
    // Creating the second instance also tags its decor view with the activity as view-tree owner,
    // under the same tag id.
    assertSame(second, second.getWindow().getDecorView().getTag(ViewTagIds.viewTreeOwnerTag));
  }

  /* Attaching needs an owner still INITIALIZED; a restore after STARTED throws. */
  @Test
  public void restoreOnlyBeforeStarted() {
    Lifecycle created = new Lifecycle();
    created.setCurrentState(Lifecycle.State.CREATED);
    try {
      // This owner is already CREATED and the controller was never attached, so the restore fails
      // with a message about initialization.
      SavedStateController.create(() -> created).performRestore(null);
      fail();
    } catch (IllegalStateException expected) {
      assertTrue(expected.getMessage().contains("initialization"));
    }

    Lifecycle fresh = new Lifecycle();
    SavedStateController controller = SavedStateController.create(() -> fresh);
    // Attaching succeeds while the fresh lifecycle is still INITIALIZED; only the later move to
    // STARTED makes the restore throw.
    controller.performAttach();
    fresh.setCurrentState(Lifecycle.State.STARTED);
    try {
      controller.performRestore(null);
      fail();
    } catch (IllegalStateException expected) {
      assertEquals("performRestore cannot be called when owner is STARTED", expected.getMessage());
    }
  }

  /* Job 17: the app's data-binding mapper hands its lookups to the base-adapters mapper. */
  @Test
  public void mapperDependsOnTheBaseAdaptersMapper() {
    // The app's mapper is named in full because the imported DataBinderMapperImpl has the same
    // simple name and is the one expected as its single dependency.
    List<?> deps = new com.belrazo.ezmobilehybrid.DataBinderMapperImpl().collectDependencies();
    assertEquals(1, deps.size());
    assertTrue(deps.get(0) instanceof DataBinderMapperImpl);
  }
}
