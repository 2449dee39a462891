// Stand-in for ZLoading's Z_TYPE (loading animation kinds). Written from the app's callers.
package com.zyao89.view.zloading;

public enum Z_TYPE {
    STAR_LOADING
}
