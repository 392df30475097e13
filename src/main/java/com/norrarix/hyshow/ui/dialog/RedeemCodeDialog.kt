/*
 * Collects a redeem code in a full-screen dialog, checks it locally, runs a sensitive-word check
 * through PublicRepository, and passes an accepted code to onRedeemClick. onCreate must run first,
 * because it binds the lateinit views that every other method uses. The isButtonLocked flag is
 * shared by showLoading, resetButton and setState. While it is set, the text watcher cannot
 * re-enable the button, so the button stays locked during a check and after success. After a code
 * is handed off, the caller settles the final look through showError, resetButton or setState.
 */
package com.norrarix.hyshow.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.norrarix.hyshow.ad.AdLogger
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.utils.ClickUtils
import com.norrarix.hyshow.utils.LogUtils
import com.miberen.mmps.R

/**
 * onRedeemClick gets the trimmed code only after the sensitive-word check succeeds; both callbacks
 * default to doing nothing.
 */
class RedeemCodeDialog(
    context: Context,
    private val onRedeemClick: (String) -> Unit = {},
    private val onCloseClick: () -> Unit = {}
) : Dialog(context, R.style.FullScreenDialog) {

    private lateinit var etRedeemCode: EditText
    private lateinit var btnRedeem: TextView
    private lateinit var ivClose: ImageView
    private lateinit var tvError: TextView
    // Set while a check is pending or after SUCCESS; while true, edits only hide the error and
    // leave the button as it is.
    private var isButtonLocked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        setCancelable(true)
        setCanceledOnTouchOutside(true)

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_redeem_code, null)
        setContentView(view)

        initViews(view)
        setupClickListeners()
        setupInputFilter()
    }

    private fun initViews(view: View) {
        etRedeemCode = view.findViewById(R.id.et_redeem_code)
        btnRedeem = view.findViewById(R.id.btn_redeem)
        ivClose = view.findViewById(R.id.iv_close)
        tvError = view.findViewById(R.id.tv_error)

        // 初始状态禁用兑换按钮
        updateRedeemButtonState(false)

        // 监听输入变化
        etRedeemCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Whitespace-only input counts as empty, so "   " keeps the button disabled.
                val hasText = s?.toString()?.trim()?.isNotEmpty() == true
                if (!isButtonLocked) updateRedeemButtonState(hasText)
                tvError.visibility = View.GONE
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun setupClickListeners() {
        ClickUtils.setOnClickListener(ivClose) { handleCloseClick() }
        ClickUtils.setOnClickListener(btnRedeem) { handleRedeemClick() }
    }

    private fun setupInputFilter() {
        // 设置输入过滤器，只允许数字和字母
        val inputFilter = InputFilter { source, _, _, _, _, _ ->
            if (source.toString().matches(Regex("^[A-Za-z0-9]*$"))) {
                null // 允许输入
            } else {
                context?.let { Toast.makeText(it, "只能输入数字和字母", Toast.LENGTH_SHORT).show() }
                "" // 不允许输入其他字符
            }
        }

        etRedeemCode.filters = arrayOf(inputFilter)
    }

    // Enabled state and alpha change together: 1.0 when enabled, 0.5 when disabled.
    private fun updateRedeemButtonState(hasText: Boolean) {
        btnRedeem.isEnabled = hasText
        btnRedeem.alpha = if (hasText) 1.0f else 0.5f
    }

    // Locks the button before the call. On success the code goes to onRedeemClick and the button
    // stays locked until the caller calls resetButton or setState; on error the button is reset
    // here.
    private fun checkSensitiveWordAndRedeem(code: String) {
        LogUtils.d("RedeemCodeDialog", "开始敏感词检测，兑换码: $code")
        
        // 显示加载状态
        showLoading()

        val repository = PublicRepository()
        repository.checkSensitiveWord(code, object : BaseRepository.OnResponseListener<Boolean> {
            override fun onSuccess(data: Boolean?) {
                LogUtils.d("RedeemCodeDialog", "敏感词检测通过，继续兑换流程")
                // 敏感词检测通过，继续执行兑换操作
                onRedeemClick.invoke(code)
            }

            override fun onError(code: Int, errorMsg: String) {
                LogUtils.e("RedeemCodeDialog", "敏感词检测失败: code=$code, errorMsg=$errorMsg")
                // 敏感词检测失败或被拦截
                resetButton()
                // Error code 1 or a message containing 敏感 shows the sensitive-word hint; any other
                // failure shows the returned message after a prefix.
                if (code == 1 || errorMsg.contains("敏感词") || errorMsg.contains("敏感")) {
                    showError("兑换码包含敏感词，请重新输入")
                } else {
                    showError("检测失败：$errorMsg")
                }
            }
        })
    }

    fun showError(message: String) {
        tvError.text = message
        tvError.visibility = View.VISIBLE
    }

    fun showLoading() {
        btnRedeem.text = "兑换中..."
        btnRedeem.isEnabled = false
        isButtonLocked = true
    }

    fun resetButton() {
        btnRedeem.text = "兑换"
        isButtonLocked = false
        // Enablement is worked out again from the current text, so after a failed check with "ABC"
        // still in the field the button becomes usable again.
        val hasText = etRedeemCode.text.toString().trim().isNotEmpty()
        updateRedeemButtonState(hasText)
    }

    fun clearError() {
        tvError.visibility = View.GONE
    }

    enum class State { SUCCESS }

    /** SUCCESS: the code is used up; the button stays disabled. */
    fun setState(state: State) {
        if (state == State.SUCCESS) {
            tvError.visibility = View.GONE
            btnRedeem.text = "兑换成功"
            btnRedeem.isEnabled = false
            isButtonLocked = true
        }
    }

    fun handleRedeemClick() {
        val code = etRedeemCode.text.toString().trim()

        if (code.isEmpty()) {
            showError("请输入兑换码")
            return
        }

        // With the empty case handled above, this rejects any trimmed code holding a character
        // other than an ASCII letter or digit.
        if (!code.matches(Regex("^[A-Za-z0-9]+$"))) {
            showError("兑换码只能包含数字和字母")
            return
        }

        AdLogger.log("用户点击兑换，兑换码: ", code, "RedeemCodeDialog")

        // 开始敏感词检测
        checkSensitiveWordAndRedeem(code)
    }

    fun handleCloseClick() {
        // The callback runs before dismiss, so the listener still sees the dialog as showing.
        onCloseClick.invoke()
        dismiss()
    }
}
