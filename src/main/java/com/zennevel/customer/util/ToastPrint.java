package com.zennevel.customer.util;

import android.widget.Toast;

/**
 * Shows a short toast on the application context, so it can be called from static code.
 */
public class ToastPrint {

    public ToastPrint() {
    }

    /**
     * Uses the application context, so callers need no activity reference.
     */
    public static void printToast(String message) {
        Toast.makeText(AppController.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }
}
