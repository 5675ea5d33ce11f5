/*
 * Terminates the app's process immediately by running ExitRunnable on the caller's thread.
 */
package com.zenbevio.fn;

import android.content.Context;

public class ExitHelper {
    public static void exit(Context context) {
        new ExitRunnable().run();
    }
}
