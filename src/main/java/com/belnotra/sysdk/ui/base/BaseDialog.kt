/*
 * Base class for SDK dialogs that builds a dialog from a layout, style and view ids looked up by
 * name through ResourceUtils, then hands setup to subclasses. The fragment lifecycle drives it:
 * onAttach stores the activity, onCreate applies the style, onCreateView inflates and caches the
 * root view, onViewCreated runs the subclass hooks and registers with DialogManager, and onStart
 * sizes the window. onDestroyView detaches the cached view and unregisters. request wraps a
 * Retrofit call with an optional loading dialog and an error toast.
 */
package com.belnotra.sysdk.ui.base

import android.app.Activity
import android.app.DialogFragment
import android.app.FragmentManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.entity.BaseResp
import com.belnotra.sysdk.ext.asyncCall
import com.belnotra.sysdk.ext.clickListener
import com.belnotra.sysdk.http.CallStores
import com.belnotra.sysdk.http.exception.ApiException
import com.belnotra.sysdk.manager.DialogManager
import com.belnotra.sysdk.utils.LogUtils
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ToastUtils
import com.belnotra.sysdk.widget.LoadingDialog
import retrofit2.Call

abstract class BaseDialog : DialogFragment() {

    lateinit var mActivity: Activity
        protected set

    private var mRootView: View? = null

    private val mCallStores: CallStores by lazy { CallStores() }

    private var mLoadingDialog: LoadingDialog? = null

    /**
     * When SCREEN_TYPE is 1 the width comes from screen height, otherwise from screen width; for
     * example, a height of 1080 gives (1080 × 0.53).toInt() = 572.
     */
    open fun getDialogWidth(): Int {
        return if (SdkConstants.SCREEN_TYPE == 1) {
            (SdkConstants.getScreenHeight() * 0.53f).toInt()
        } else {
            (SdkConstants.getScreenWith() * 0.9f).toInt()
        }
    }

    open fun getDialogHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    open fun getDimAmount(): Float = 0.5f

    open fun getCancelAble(): Boolean = true

    open fun getStyleName() = "mw_style_common_dialog"

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity
        LogUtils.d("dialog_name:${this.javaClass.simpleName}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // mActivity is already set here because onAttach runs before onCreate; the style has to be
        // set before the dialog is built.
        setStyle(STYLE_NO_TITLE,ResourceUtils.getStyleId(mActivity, getStyleName()))
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept and returned again on later calls, which is why onDestroyView
        // removes it from its old parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(ResourceUtils.getLayoutId(mActivity, getLayoutName()), container, false)
        }
        return mRootView
    }

    /**
     * Subclass hooks run in a fixed order: views, then listeners, then data. Registration here is
     * undone in onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initListener()
        initData()
        DialogManager.addBaseDialog(this)
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
    }

    open fun onBackPressed() {
        if (getCancelAble()) {
            // Dismissing with state loss allowed avoids an exception when the activity has already
            // saved its state.
            dismissAllowingStateLoss()
        }
    }

    fun showToast(msg: String) {
        ToastUtils.showToast(mActivity, msg)
    }

    abstract fun getLayoutName(): String

    abstract fun initView()

    /**
     * 初始化监听
     */
    abstract fun initListener()

    /**
     * 初始化数据
     */
    abstract fun initData()

    override fun onStart() {
        super.onStart()
        // Touching outside never closes the dialog, while back and cancel follow getCancelAble.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(getCancelAble())
        //设置弹窗宽高和背景暗度
        val dialogParams = dialog?.window?.attributes
        dialogParams?.height = getDialogHeight()
        dialogParams?.width = getDialogWidth()
        dialogParams?.dimAmount = getDimAmount()
        dialog?.window?.attributes = dialogParams
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mRootView?.apply {
            val parent = this.parent
            if (parent is ViewGroup) {
                parent.removeView(this)
            }
        }
        mCallStores.clear()
        DialogManager.removeBaseDialog(this)
    }


    fun setClickListener(viewIdName: String, block: (View) -> Unit) {
        findView<View>(viewIdName).clickListener(block = block)
    }

    fun <T : View> findView(viewIdName: String): T {
        // The !! throws a NullPointerException if the root view is not inflated yet or no view
        // matches the id.
        return mRootView?.findViewById<T>(ResourceUtils.getViewId(mActivity, viewIdName))!!
    }

    fun <T : View> View.findView(viewIdName: String): T {
        return this.findViewById(ResourceUtils.getViewId(mActivity, viewIdName))!!
    }

    /**
     * The extension findView and this overload both take (View, String) on the JVM, so a separate
     * JVM name is needed.
     */
    @JvmName("findViewIn")
    fun <T : View> findView(view: View, viewIdName: String): T = view.findView(viewIdName)

    fun show(activity: Activity) {
        // The state guard keeps an already added or showing dialog from being shown again.
        if (!isAdded && !isVisible && !isRemoving) {
            show(activity.fragmentManager, this::class.java.simpleName)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showLoadingDialog() {
        // The loading dialog is created once and reused for later requests.
        if (mLoadingDialog == null){
            mLoadingDialog = LoadingDialog(mActivity)
        }
        mLoadingDialog?.show()
    }

    private fun dismissLoadingDialog() {
        try {
            mLoadingDialog?.dismiss()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    fun <T> request(
        call: Call<BaseResp<T>>,
        errorBlock: ((ApiException) -> Unit)? = {},
        isShowDialog: Boolean = true,
        isShowErrorToast: Boolean = true,
        codeSuccessBlock: () -> Unit = {},
        complete: () -> Unit = {},
        dataSuccess: (BaseResp<T>) -> Unit = {},
        success: (T) -> Unit = {}) {
        if (isShowDialog){
            showLoadingDialog()
        }
        // On success, codeSuccessBlock and dataSuccess always run, but success runs only when
        // resp.data is non-null. Errors toast first when enabled, then call errorBlock. In the
        // complete callback the loading dialog is dismissed before the caller's complete runs.
        call.asyncCall(success = { resp ->
            codeSuccessBlock()
            dataSuccess(resp)
            resp.data?.let(success)
        },error = { e ->
            if (isShowErrorToast){
                ToastUtils.showToast(mActivity, e.msg)
            }
            errorBlock?.invoke(e)
        },complete = {
            if (isShowDialog){
                dismissLoadingDialog()
            }
            complete()
        })
    }

}
