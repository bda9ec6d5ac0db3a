/*
 * Six-box code entry widget. Every text change in the inner EditText goes to showCode, which fills
 * the boxes, highlights one underline and calls the listener. clearCode and showSoftInput both act
 * on that same EditText, so clearing the text calls onInput.
 */
package com.belnotra.sysdk.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.belnotra.sysdk.utils.ResourceUtils

/**
 * 6位短信验证码输入框：隐藏的EditText接收输入，数字依次显示在6个格子里，输满6位回调onSuccess
 */
class PhoneCode : FrameLayout {

    lateinit var et_code: EditText
    /**
     * mTvCodes and mLines are parallel lists: index i holds box i+1 and its underline.
     */
    private val mTvCodes = ArrayList<TextView>()
    private val mLines = ArrayList<View>()
    /**
     * Still null during initView's first showCode call, so that call notifies nobody.
     */
    private var onInputListener: OnInputListener? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "mw_phone_code"), this)
        for (i in 1..CODE_LENGTH) {
            // Looks up ids tv_code1 to tv_code6 and v1 to v6 by name; a missing id throws here.
            mTvCodes.add(findViewById(ResourceUtils.getViewId(context, "tv_code$i"))!!)
            mLines.add(findViewById(ResourceUtils.getViewId(context, "v$i"))!!)
        }
        et_code = findViewById(ResourceUtils.getViewId(context, "et_code"))!!
        et_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                showCode(s?.toString() ?: "")
            }
        })
        showCode("")
    }

    private fun showCode(code: String) {
        val focusColor = ContextCompat.getColor(context, ResourceUtils.getColorId(context, "mw_blue"))
        val defaultColor = ContextCompat.getColor(context, ResourceUtils.getColorId(context, "mw_BDBDBD"))
        for (i in 0 until CODE_LENGTH) {
            // For the text "123", boxes 1 to 3 show 1, 2 and 3, and boxes 4 to 6 are blank.
            mTvCodes[i].text = if (i < code.length) code[i].toString() else ""
            // The underline under the next empty box is highlighted. At six characters no index
            // equals the length, so no underline is highlighted.
            mLines[i].setBackgroundColor(if (i == code.length) focusColor else defaultColor)
        }
        // Only an exact length of 6 reports success; any other length, including 0 after
        // clearCode, calls onInput.
        if (code.length == CODE_LENGTH) {
            onInputListener?.onSuccess(code)
        } else {
            onInputListener?.onInput()
        }
    }

    fun setOnInputListener(onInputListener: OnInputListener) {
        this.onInputListener = onInputListener
    }

    /**
     * 清空已输入的验证码
     */
    fun clearCode() {
        et_code.setText("")
    }

    /**
     * 弹出软键盘
     */
    fun showSoftInput() {
        et_code.requestFocus()
        // Focus is requested first, and the keyboard is asked for 200 ms later.
        et_code.postDelayed({
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(et_code, 0)
        }, 200)
    }

    interface OnInputListener {
        fun onSuccess(code: String)

        fun onInput()
    }

    companion object {
        private const val CODE_LENGTH = 6
    }
}
