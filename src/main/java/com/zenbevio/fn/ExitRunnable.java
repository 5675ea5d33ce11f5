/*
 * Runnable that terminates the JVM with status 0 when run.
 */
package com.zenbevio.fn;

final class ExitRunnable implements Runnable {
    @Override
    public void run() {
        System.exit(0);
    }
}
