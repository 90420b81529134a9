/*
 * Ties a SavedStateRegistry to a SavedStateOwner's lifecycle. performAttach needs the owner still
 * INITIALIZED; it adds a Recreator observer and attaches the registry. performRestore then passes
 * a saved bundle to the registry before STARTED, and performSave writes the registry's state out.
 * The constructor is private, so instances come only from create or Companion.
 */
package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

/**
 * Controller for managing state of a {@link SavedStateRegistry}.
 */
public final class SavedStateController {
  public static final Factory Companion = new Factory();
  /**
   * Set only by performAttach and read only by performRestore, which attaches first when it is
   * false; performAttach does not read it, so each call to it adds another Recreator.
   */
  private boolean attached;
  private final SavedStateOwner owner;
  private final SavedStateRegistry savedStateRegistry;

  /**
   * Creates a controller for the given owner.
   */
  public static final SavedStateController create(SavedStateOwner owner) {
    return Companion.create(owner);
  }

  private SavedStateController(SavedStateOwner owner) {
    this.owner = owner;
    this.savedStateRegistry = new SavedStateRegistry();
  }

  public final SavedStateRegistry getSavedStateRegistry() {
    return savedStateRegistry;
  }

  /**
   * Must be called while the owner is still in the INITIALIZED state.
   */
  public final void performAttach() {
    Lifecycle lifecycle = owner.getLifecycle();
    if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
      throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
    }
    lifecycle.addObserver(new Recreator(owner));
    savedStateRegistry.performAttach(lifecycle);
    attached = true;
  }

  public final void performRestore(Bundle savedState) {
    if (!attached) {
      performAttach();
    }
    Lifecycle lifecycle = owner.getLifecycle();
    // Restore is allowed in any state below STARTED, for example CREATED. An owner that is not yet
    // attached must still be INITIALIZED, or the performAttach call above throws first.
    if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
      savedStateRegistry.performRestore(savedState);
      return;
    }
    throw new IllegalStateException("performRestore cannot be called when owner is " + lifecycle.getCurrentState());
  }

  public final void performSave(Bundle outBundle) {
    savedStateRegistry.performSave(outBundle);
  }

  public static final class Factory {
    private Factory() {
    }

    public final SavedStateController create(SavedStateOwner owner) {
      return new SavedStateController(owner);
    }
  }
}
