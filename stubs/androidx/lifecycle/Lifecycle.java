// Stand-in for AndroidX Lifecycle's Lifecycle: a state that its owner moves (an activity from
// onCreate to onDestroy) and that tells its observers of each move.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class Lifecycle {

  public enum State {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED;

    public boolean isAtLeast(State state) {
      return compareTo(state) >= 0;
    }
  }

  /** Told of each state the owner moves to. */
  public interface Observer {
    void onStateChanged(Lifecycle lifecycle, State state);
  }

  private final List<Observer> observers = new ArrayList<>();
  private State currentState = State.INITIALIZED;

  public State getCurrentState() {
    return currentState;
  }

  /** Adds an observer. */
  public void addObserver(Observer observer) {
    // Not brought up to the current state here; the real registry replays events up to it on
    // adding.
    observers.add(observer);
  }

  public void removeObserver(Observer observer) {
    observers.remove(observer);
  }

  /** Moves to the state and tells the observers; an observer may remove itself meanwhile. */
  public void setCurrentState(State state) {
    currentState = state;
    for (Observer observer : new ArrayList<>(observers)) {
      observer.onStateChanged(this, state);
    }
  }
}
