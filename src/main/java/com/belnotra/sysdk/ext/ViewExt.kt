/*
 * Kotlin extension helpers for Android views: toggling visibility, switching an EditText between
 * plain and masked text, attaching a TextWatcher configured through a DSL block, and applying one
 * fixed set of WebView settings.
 */
package com.belnotra.sysdk.ext

import android.os.Build
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView

fun EditText.changeVisible(isVisible: Boolean){
    // true shows the typed characters as plain text; false masks them as a password.
    transformationMethod = if (isVisible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
}

fun <T : View> T.invisible(){
    visibility = View.INVISIBLE
}

fun <T : View> T.visible(){
    visibility = View.VISIBLE
}

/**
 * GONE also frees the view's layout space, while INVISIBLE keeps it.
 */
fun View.setVisibleOrGone(visible: Boolean){
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setVisibleOrInvisible(visible: Boolean){
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun <T : View> T.gone(){
    visibility = View.GONE
}
/**
 * dsl版TextWatcher
 */
fun TextView.addTextChangedListenerDsl(init: TextWatchDsl.() -> Unit) {
    // The block configures the watcher before it is registered, so its callbacks are set when the
    // first text change arrives.
    val dsl = TextWatchDsl()
    dsl.init()
    addTextChangedListener(dsl)
}


/**
 * WebView初始化设置
 */
fun WebView.initSetting(){
    val webSetting = settings
    webSetting.run {
        javaScriptEnabled = true
        javaScriptCanOpenWindowsAutomatically = true
        allowFileAccess = true
        setSupportZoom(true)
        builtInZoomControls = true
        useWideViewPort = false
        displayZoomControls = false
        defaultTextEncodingName = "utf-8"
        //支持内容重新布局
        layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS//支持内容重新布局
        loadWithOverviewMode = true
        domStorageEnabled = true
        setGeolocationEnabled(true)
        setAppCacheMaxSize(Long.MAX_VALUE)
        pluginState = WebSettings.PluginState.ON_DEMAND
        setAppCacheEnabled(true)
        blockNetworkImage = false
    }


    // The check is strictly greater than 21, so API 21 itself keeps the default mixed-content mode
    // and only API 22 and up get compatibility mode.
    if (Build.VERSION.SDK_INT > 21) {
        webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }
    // Renders text at 90 percent of the normal size of 100.
    webSetting.textZoom = 90
}
