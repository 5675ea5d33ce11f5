package com.zenbevio.fn;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExitHelperTest {
    // Runs in a child JVM: status 0 only if ExitHelper.exit ends the process.
    public static void main(String[] args) {
        ExitHelper.exit(null);
        System.exit(1);
    }

    @Test
    public void exitEndsTheProcessWithStatusZero() throws Exception {
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), ExitHelperTest.class.getName()).inheritIO().start();
        assertEquals(0, process.waitFor());
    }
}
