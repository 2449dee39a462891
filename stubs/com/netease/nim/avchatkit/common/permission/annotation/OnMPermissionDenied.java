// Stand-in for the NetEase NIM AV-chat kit's OnMPermissionDenied: marks the activity method MPermission calls. Written from the app's callers.
package com.netease.nim.avchatkit.common.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMPermissionDenied {
    int value(); // the request code
}
