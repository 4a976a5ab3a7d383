// Stand-in for the GrowingIO monitor's analyser holder.
package com.growingio.android.sdk.monitor.analysis;

public class GIOAnalyser {
    private static final GIOAnalyser instance = new GIOAnalyser();
    private final Analyser analyser = new Analyser("com.growingio.android.sdk");

    public static GIOAnalyser getInstance() {
        return instance;
    }

    public Analyser getAnalyser() {
        return analyser;
    }
}
