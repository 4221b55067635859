package com.lormeDex;

/**
 * Whether the admin is previewing the app right now. MyApp sets it when it enters and leaves
 * preview mode; the push service then posts no chat notifications.
 */
public class PreviewConfig {
    public static boolean previewActive = false;
}
