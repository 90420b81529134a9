// Stand-in for the Play services Task (shortened to R0.h_2): a result or an exception, set once,
// handed to the listeners added before or after it is set.
package R0;

import java.util.ArrayList;
import java.util.List;

public class h_2 {

    public interface OnCompleteListener {
        void onComplete(h_2 task);
    }

    public interface OnFailureListener {
        void onFailure(Exception exception);
    }

    private boolean complete;
    private Object result;
    private Exception exception;
    private final List<OnCompleteListener> completeListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    // isSuccessful
    public boolean o() {
        return complete && exception == null;
    }

    // getResult
    public Object k() {
        return result;
    }

    // getException
    public Exception j() {
        return exception;
    }

    // addOnCompleteListener
    public h_2 b(OnCompleteListener listener) {
        if (complete) {
            listener.onComplete(this);
        } else {
            completeListeners.add(listener);
        }
        return this;
    }

    // addOnFailureListener
    public h_2 d(OnFailureListener listener) {
        if (!complete) {
            failureListeners.add(listener);
        } else if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    public void setResult(Object result) {
        this.result = result;
        finish();
    }

    private void finish() {
        complete = true;
        for (OnCompleteListener listener : completeListeners) {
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
