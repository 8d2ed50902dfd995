// Small replacement for the unserved library zxing-android-embedded (obfuscated com.google.zxing.a.a.a =
// IntentIntegrator): starts the app's scan activity for a result and reads that result back. The scan
// activity returns the scanned text in the "SCAN_RESULT" extra.
package com.google.zxing.a.a;

import android.app.Activity;
import android.content.Intent;

public class a {

    public static final int REQUEST_CODE = 0x0000c0de;

    private final Activity activity;
    private final Intent intent = new Intent("com.google.zxing.client.android.SCAN");

    public a(Activity activity) {
        this.activity = activity;
    }

    /** setOrientationLocked */
    public a a(boolean locked) {
        intent.putExtra("SCAN_ORIENTATION_LOCKED", locked);
        return this;
    }

    /** setPrompt */
    public a a(String prompt) {
        intent.putExtra("PROMPT_MESSAGE", prompt);
        return this;
    }

    /** setCameraId */
    public a a(int cameraId) {
        intent.putExtra("SCAN_CAMERA_ID", cameraId);
        return this;
    }

    /** setBeepEnabled */
    public a b(boolean enabled) {
        intent.putExtra("BEEP_ENABLED", enabled);
        return this;
    }

    /** setCaptureActivity */
    public a a(Class<?> captureActivity) {
        intent.setClass(activity, captureActivity);
        return this;
    }

    /** initiateScan */
    public void c() {
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * parseActivityResult: null for another request; for a scan, a result whose contents are null
     * when the scan was cancelled.
     */
    public static b a(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            return new b(data.getStringExtra("SCAN_RESULT"));
        }
        return new b(null);
    }
}
