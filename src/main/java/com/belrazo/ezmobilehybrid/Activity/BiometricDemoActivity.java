/*
 * Shows a biometric prompt as soon as the screen opens, reports the outcome to the caller through
 * the activity result, and then finishes. onCreate first runs isBiometricAvailable. If that check
 * fails, or the prompt later reports an error, finishWithError puts "ERROR" in the result_code
 * extra; a successful scan puts "OK" there instead. Both outcomes return result code 500, so the
 * caller tells them apart only by that extra. One Intent is created in onCreate and shared with
 * the callback, which fills it in and finishes the activity.
 */
package com.belrazo.ezmobilehybrid.Activity;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import executor.ExecutorProvider;

import app.device.auth.Logger;

import com.belrazo.ezmobilehybrid.LayoutIds;
import com.belrazo.ezmobilehybrid.StringIds;

public class BiometricDemoActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Caught so that a platform refusal to lock the orientation is only logged and does
            // not abort onCreate.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {
            Logger.logError("BiometricDemoActivity SCREEN_ORIENTATION_PORTRAIT ERROR ");
        }
        // Must run before setContentView, because the framework rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activityBiometric);

        Logger.logDebug("지문인식시작::::::::::::::::::::::::::::");
        Intent intent = new Intent();

        if (isBiometricAvailable()) {
            final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(StringIds.biometricTitle))
                    .setNegativeButtonText(getString(StringIds.biometricNegative)) // 생체 인식 대체 인증 텍스트
                    .build();

                // Callbacks arrive on the executor from ExecutorProvider, and the prompt is bound
                // to this activity.
                BiometricPrompt biometricPrompt = new BiometricPrompt(BiometricDemoActivity.this, ExecutorProvider.getExecutor(),
                        new BiometricCallback(intent));

                biometricPrompt.authenticate(promptInfo);

        } else {
            // 실패시 처리
            finishWithError(intent);
        }

    }

    /**
     * Requires a secure lock screen first and then the USE_FINGERPRINT permission, and each
     * failing check shows its own toast and returns false. When the permission is granted, the
     * result is true whether or not the device reports the fingerprint feature.
     */
    public Boolean isBiometricAvailable() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        PackageManager packageManager = this.getPackageManager();

        if (!keyguardManager.isKeyguardSecure()) {
            Toast.makeText(this, getString(StringIds.biometricNoLock), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (ContextCompat.checkSelfPermission(this, "android.permission.USE_FINGERPRINT") == PackageManager.PERMISSION_GRANTED) {
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                return true;
            }
            return true;
        } else {
            Toast.makeText(this, getString(StringIds.biometricNoPermission), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private void finishWithError(Intent intent) {

        intent.putExtra("result_code", "ERROR");
        setResult(500, intent);
        finish();
    }


    /**
     * Turns prompt events into the shared result Intent; both the error event and the success
     * event end the activity.
     */
    private class BiometricCallback extends BiometricPrompt.AuthenticationCallback {

        private final Intent resultIntent;

        public BiometricCallback(Intent intent) {
            this.resultIntent = intent;
        }

        @Override

        public void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);
            Logger.logDebug("ERROR_CODE:" + errorCode);
            // Only the no-enrolled-biometrics case shows the system message to the user. Every
            // error, including the user pressing the negative button, still returns ERROR.
            if (errorCode == BiometricPrompt.ERROR_NO_BIOMETRICS) {
                Toast.makeText(getApplicationContext(), errString, Toast.LENGTH_LONG).show();
            }
            finishWithError(resultIntent);
        }

        @Override
        public void onAuthenticationFailed() {
            // A rejected scan does not end the prompt, which stays open for another attempt, so
            // nothing is recorded here.
            super.onAuthenticationFailed();
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            resultIntent.putExtra("result_code", "OK");
            setResult(500, resultIntent);
            finish();  // 생체 인증 성공
        }
    }
}
