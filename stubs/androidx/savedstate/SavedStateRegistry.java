// Stand-in for AndroidX SavedState's SavedStateRegistry: components register providers whose
// bundles go into the owner's saved state, and read back what was restored under their key.
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SavedStateRegistry {
  private static final String SAVED_COMPONENTS_KEY =
      "androidx.lifecycle.BundlableSavedStateRegistry.key";

  /** Gives the bundle to save for one key. */
  public interface Provider {
    Bundle saveState();
  }

  private final Map<String, Provider> providers = new LinkedHashMap<>();
  private boolean attached;
  private boolean restored;
  private Bundle restoredState;

  /** Attaches the registry to its owner's lifecycle. */
  public void performAttach(Lifecycle lifecycle) {
    // The lifecycle is ignored and a second attach is allowed; the real registry throws on
    // reattach.
    attached = true;
  }

  /** Restores from the owner's saved state (null on a first start). */
  public void performRestore(Bundle savedState) {
    if (!attached) {
      throw new IllegalStateException(
          "You must call performAttach() before calling performRestore(Bundle).");
    }
    if (restored) {
      throw new IllegalStateException("SavedStateRegistry was already restored.");
    }
    restoredState = savedState != null ? savedState.getBundle(SAVED_COMPONENTS_KEY) : null;
    restored = true;
  }

  /** Saves every provider's bundle, and the restored entries nobody consumed, into outBundle. */
  public void performSave(Bundle outBundle) {
    Bundle components = new Bundle();
    if (restoredState != null) {
      components.putAll(restoredState);
    }
    for (Map.Entry<String, Provider> entry : providers.entrySet()) {
      components.putBundle(entry.getKey(), entry.getValue().saveState());
    }
    outBundle.putBundle(SAVED_COMPONENTS_KEY, components);
  }

  public void registerSavedStateProvider(String key, Provider provider) {
    // A duplicate key replaces the provider here; the real registry throws.
    providers.put(key, provider);
  }

  /** Returns the bundle restored under the key once, then forgets it; null if there is none. */
  public Bundle consumeRestoredStateForKey(String key) {
    // Before restore this returns null here; the real registry throws.
    if (restoredState == null) {
      return null;
    }
    Bundle state = restoredState.getBundle(key);
    restoredState.remove(key);
    return state;
  }
}
