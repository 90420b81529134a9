// Stand-in for AndroidX Fragment's FragmentManager: names the activity that shows its fragments.
package androidx.fragment.app;

public class FragmentManager {
    private final FragmentActivity activity;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }
}
