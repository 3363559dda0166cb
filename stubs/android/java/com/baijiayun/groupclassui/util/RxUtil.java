package com.baijiayun.groupclassui.util;

import io.reactivex.disposables.Disposable;

/** Stand-in for the live-class SDK's RxJava helper. */
public class RxUtil {

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
