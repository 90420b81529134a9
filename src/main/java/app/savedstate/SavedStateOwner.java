/*
 * A type that exposes a Lifecycle, the one member that saved-state handling needs from its owner.
 */
package app.savedstate;

import androidx.lifecycle.Lifecycle;

/**
 * Owner of saved state: its lifecycle is what SavedStateController attaches to and checks.
 */
public interface SavedStateOwner {
  Lifecycle getLifecycle();
}
