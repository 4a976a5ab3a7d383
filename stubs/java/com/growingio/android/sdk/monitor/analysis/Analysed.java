// Stand-in for the GrowingIO monitor's analysis result of one throwable.
package com.growingio.android.sdk.monitor.analysis;

public class Analysed {
    private final Throwable throwable;
    private final StackTraceElement firstTargetElement;

    public Analysed(Throwable throwable, StackTraceElement firstTargetElement) {
        this.throwable = throwable;
        this.firstTargetElement = firstTargetElement;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean isFindTarget() {
        return firstTargetElement != null;
    }

    public StackTraceElement getFirstTargetElement() {
        return firstTargetElement;
    }
}
