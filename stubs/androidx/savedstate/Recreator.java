// Stand-in for AndroidX SavedState's Recreator: observes the owner's lifecycle while it is created.
// Nothing here registers classes to recreate, so on reaching CREATED it just stops observing.
package androidx.savedstate;

import androidx.lifecycle.Lifecycle;

import app.savedstate.SavedStateOwner;

public final class Recreator implements Lifecycle.Observer {
  private final SavedStateOwner owner;

  public Recreator(SavedStateOwner owner) {
    this.owner = owner;
  }

  @Override
  public void onStateChanged(Lifecycle lifecycle, Lifecycle.State state) {
    // Other states are ignored here; the real Recreator throws on any event but ON_CREATE.
    if (state == Lifecycle.State.CREATED) {
      owner.getLifecycle().removeObserver(this);
    }
  }
}
