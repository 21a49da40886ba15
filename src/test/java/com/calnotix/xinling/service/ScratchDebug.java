package com.calnotix.xinling.service;
import org.junit.runner.*;
import org.junit.runner.notification.Failure;
public class ScratchDebug {
    public static void main(String[] a) throws Exception {
        Result r = new JUnitCore().run(Request.method(Class.forName(a[0]), a[1]));
        for (Failure f : r.getFailures()) { System.out.println("FAIL " + f.getTestHeader()); f.getException().printStackTrace(System.out); }
        System.out.println("run " + r.getRunCount() + " failed " + r.getFailureCount());
        System.exit(0);
    }
}
