// Stand-in for androidx.biometric's BiometricPrompt. The fingerprint sensor is a device: the
// prompt shown is current(), and whoever drives it plays the finger through succeed(), fail()
// and error(), each answered on the caller's executor as the real prompt does.
package androidx.biometric;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

public class BiometricPrompt {

    public static final int ERROR_NO_BIOMETRICS = 11;

    private static BiometricPrompt current;

    private final Executor executor;
    private final AuthenticationCallback callback;

    /**
     * The activity is not used; only the executor and callback are kept.
     */
    public BiometricPrompt(FragmentActivity activity, Executor executor, AuthenticationCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    /**
     * Shows nothing and ignores info, unlike the real prompt; it only becomes current() until
     * succeed() or error().
     */
    public void authenticate(PromptInfo info) {
        current = this;
    }

    public static BiometricPrompt current() {
        return current;
    }

    // A recognised finger: the prompt closes.
    public void succeed() {
        current = null;
        executor.execute(() -> callback.onAuthenticationSucceeded(new AuthenticationResult()));
    }

    // A finger not recognised: the prompt stays.
    public void fail() {
        executor.execute(callback::onAuthenticationFailed);
    }

    // An error or cancel (the negative button is code 13 with its text): the prompt closes.
    public void error(int code, CharSequence message) {
        current = null;
        executor.execute(() -> callback.onAuthenticationError(code, message));
    }

    public static class PromptInfo {

        private final CharSequence title;
        private final CharSequence negativeButtonText;

        PromptInfo(CharSequence title, CharSequence negativeButtonText) {
            this.title = title;
            this.negativeButtonText = negativeButtonText;
        }

        public static class Builder {

            private CharSequence title;
            private CharSequence negativeButtonText;

            public Builder setTitle(CharSequence title) {
                this.title = title;
                return this;
            }

            public Builder setNegativeButtonText(CharSequence negativeButtonText) {
                this.negativeButtonText = negativeButtonText;
                return this;
            }

            /**
             * No checks here; the real build() throws IllegalArgumentException for an empty title
             * or negative button text.
             */
            public PromptInfo build() {
                return new PromptInfo(title, negativeButtonText);
            }
        }
    }

    public abstract static class AuthenticationCallback {

        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        public void onAuthenticationFailed() {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }
    }

    public static class AuthenticationResult {
    }
}
