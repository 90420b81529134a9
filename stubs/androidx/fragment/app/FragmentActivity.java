// Stand-in for AndroidX Fragment's FragmentActivity: a platform Activity that owns a Lifecycle,
// saves and restores its state through SavedStateController, and hands out its FragmentManager.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.SavedStateRegistry;

import app.savedstate.SavedStateController;
import app.savedstate.SavedStateOwner;
import app.savedstate.ViewTreeOwners;

public class FragmentActivity extends Activity implements SavedStateOwner {
    private final Lifecycle lifecycle = new Lifecycle();
    private final SavedStateController savedStateController = SavedStateController.create(this);
    private final FragmentManager fragmentManager = new FragmentManager(this);

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public SavedStateRegistry getSavedStateRegistry() {
        return savedStateController.getSavedStateRegistry();
    }

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedStateController.performRestore(savedInstanceState);
        super.onCreate(savedInstanceState);
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ViewTreeOwners.setViewTreeOwner(getWindow().getDecorView(), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.setCurrentState(Lifecycle.State.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onPause() {
        lifecycle.setCurrentState(Lifecycle.State.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The lifecycle is not moved to CREATED before saving, as the real ComponentActivity does.
        super.onSaveInstanceState(outState);
        savedStateController.performSave(outState);
    }

    @Override
    protected void onDestroy() {
        lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        super.onDestroy();
    }
}
