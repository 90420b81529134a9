// Stand-in for the Play services Task: a result or an exception, set once, handed to the listeners
// added before or after it is set.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    public interface OnCompleteListener<TResult> {
        void onComplete(Task<TResult> task);
    }

    public interface OnFailureListener {
        void onFailure(Exception exception);
    }

    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<OnCompleteListener<TResult>> completeListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Returns the result even while unfinished, where Play services' getResult throws
     * IllegalStateException.
     */
    public TResult getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Calls the listener at once on this thread, where Play services calls it on the main thread.
     */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        if (complete) {
            listener.onComplete(this);
        } else {
            completeListeners.add(listener);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (!complete) {
            failureListeners.add(listener);
        } else if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    public void setResult(TResult result) {
        this.result = result;
        finish();
    }

    private void finish() {
        complete = true;
        for (OnCompleteListener<TResult> listener : completeListeners) {
            listener.onComplete(this);
        }
        if (exception != null) {
            for (OnFailureListener listener : failureListeners) {
                listener.onFailure(exception);
            }
        }
        completeListeners.clear();
        failureListeners.clear();
    }
}
