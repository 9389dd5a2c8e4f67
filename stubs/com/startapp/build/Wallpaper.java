package com.startapp.build;

import android.content.Context;

/**
 * Stand-in for the start-up of the com.startapp.build ad SDK, which no registry here serves. It
 * shows no ads and does nothing.
 */
public class Wallpaper {
    public static void Init(Context context) {
    }
}
