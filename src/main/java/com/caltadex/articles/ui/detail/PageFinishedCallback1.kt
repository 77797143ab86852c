/*
 * A stateless singleton, so one shared instance can be passed anywhere a String ValueCallback is
 * needed.
 */
package com.caltadex.articles.ui.detail

import android.webkit.ValueCallback

/**
 * Ignoring result of [ValueCallback.onReceiveValue]
 * */
private object PageFinishedCallback1 : ValueCallback<String> {
    override fun onReceiveValue(value: String) {}
}
