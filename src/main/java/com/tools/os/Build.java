package com.tools.os;

/**
 * android.os.Build under the library's name; callers read Build.VERSION.SDK_INT.
 */
public class Build extends android.os.Build {
}
