/*
 * Holds a mutable static mini program id that the app reads.
 */
package com.prisavan;

public class AppConfig {
    // 微信小程序原始id（占位）
    public static String miniProgramUserName = "gh_000000000000";
}
