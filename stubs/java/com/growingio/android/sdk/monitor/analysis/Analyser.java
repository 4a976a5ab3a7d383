// Stand-in for the GrowingIO monitor's throwable analyser: finds the first stack frame inside the target package.
package com.growingio.android.sdk.monitor.analysis;

public class Analyser {
    private final String targetPackage;
    private volatile Analysed lastAnalysed;

    public Analyser(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    public Analysed getLastAnalysed() {
        return lastAnalysed;
    }

    // 依次查看异常及其 cause 的调用栈
    public Analysed analyze(Throwable throwable) {
        StackTraceElement target = null;
        for (Throwable t = throwable; t != null && target == null; t = t.getCause()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().startsWith(targetPackage)) {
                    target = e;
                    break;
                }
            }
        }
        return lastAnalysed = new Analysed(throwable, target);
    }
}
