/*
 * Binds a phone number to the user's account. The number is checked locally, a verification code
 * is requested, and a 60-second resend lockout runs; the number and code are submitted only once
 * the agreement toggle is on. After a successful bind, user info is refreshed and then, whether or
 * not that refresh succeeds, the pay-pop data is fetched to choose the next screen, which replaces
 * the whole task. Click handlers and async callbacks share the agreed and isCountingDown flags.
 */
package com.norrarix.hyshow.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import com.norrarix.hyshow.base.BaseActivity
import com.norrarix.hyshow.base.BaseRepository
import com.norrarix.hyshow.base.MainActivity
import com.norrarix.hyshow.common.Const
import com.norrarix.hyshow.model.SzkjGoodsPayPopRespMapVO
import com.norrarix.hyshow.model.SzkjUserRespAPPVO
import com.norrarix.hyshow.repository.PublicRepository
import com.norrarix.hyshow.utils.LogUtils
import com.norrarix.hyshow.utils.PayPopManager
import com.norrarix.hyshow.utils.ToastUtil
import com.norrarix.hyshow.utils.UserInfoManager
import com.miberen.mmps.R
import com.miberen.mmps.databinding.ActivityPhoneBindingBinding

class PhoneBindingActivity : BaseActivity<ActivityPhoneBindingBinding>() {

    /**
     * Starts false, so the user must tap the agreement row at least once before bindPhoneNumber
     * will submit.
     */
    private var agreed = false // 用户协议是否同意
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set true by startCountDown and back to false only in the timer's onFinish; onSendCodeClicked
     * reads it to ignore presses during the lockout.
     */
    private var isCountingDown = false
    /**
     * Read from the launching intent in onCreate and used only by setupToolbar.
     */
    private var fromMine = false

    private val publicRepository = PublicRepository()

    companion object {
        const val EXTRA_FROM_MINE = "from_mine"
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivityPhoneBindingBinding {
        return ActivityPhoneBindingBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 检查是否从Mine界面跳转过来
        fromMine = intent.getBooleanExtra(EXTRA_FROM_MINE, false)
        
        // 设置标题栏
        setupToolbar()
        
        // 设置UI
        updateAgreementUI(agreed)
        setupAgreementLinks()
        
        // 设置点击事件
        binding.llAgreement.setOnClickListener { onAgreementClicked(it) }
        binding.tvSendCode.setOnClickListener { onSendCodeClicked(it) }
        binding.btnBind.setOnClickListener { onBindClicked(it) }
    }

    private fun setupToolbar() {
        // When opened from Mine, the visible toolbar's navigation button just finishes this
        // screen. Otherwise no toolbar is shown, so this screen adds no back control of its own.
        if (fromMine) {
            // 从Mine界面来的，显示标题栏和返回按钮
            binding.toolbar.visibility = View.VISIBLE
            binding.toolbar.setNavigationOnClickListener { onToolbarNavigationClicked(it) }
        } else {
            // 正常流程，隐藏标题栏（无返回按钮）
            binding.toolbar.visibility = View.GONE
        }
    }

    fun onToolbarNavigationClicked(view: View) {
        finish()
    }

    fun onAgreementClicked(view: View) {
        // Each tap flips the flag and redraws the icon, so two taps return to the unagreed state.
        agreed = !agreed
        updateAgreementUI(agreed)
    }

    fun onSendCodeClicked(view: View) {
        if (!isCountingDown) {
            sendVerificationCode()
        }
    }

    fun onBindClicked(view: View) {
        bindPhoneNumber()
    }

    private fun updateAgreementUI(agreed: Boolean) {
        binding.ivAgreement.setImageResource(
            if (agreed) R.mipmap.icon_cir_sel else R.mipmap.icon_cir_nor
        )
    }

    private fun setupAgreementLinks() {
        // Spans are placed by searching this exact text. If the literal changes and a bracketed
        // title is no longer found, indexOf returns -1 and the guard below skips that link.
        val agreementText = "我已阅读并同意《隐私政策》和《用户协议》"
        val spannableString = SpannableString(agreementText)
        
        // 设置《隐私政策》链接
        val privacyStart = agreementText.indexOf("《隐私政策》")
        // The end is computed before the guard, so with a missing title it is meaningless but
        // never used.
        val privacyEnd = privacyStart + "《隐私政策》".length
        if (privacyStart >= 0) {
            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        startActivity(Intent(this@PhoneBindingActivity, PrivacyPolicyActivity::class.java))
                    }
                    override fun updateDrawState(ds: TextPaint) {
                        // Only the color and underline are changed, so the link keeps the
                        // surrounding text size.
                        ds.color = Color.parseColor("#8B5CF6")
                        ds.isUnderlineText = false
                    }
                },
                privacyStart,
                privacyEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        
        // 设置《用户协议》链接
        val userStart = agreementText.indexOf("《用户协议》")
        val userEnd = userStart + "《用户协议》".length
        if (userStart >= 0) {
            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        startActivity(Intent(this@PhoneBindingActivity, UserAgreementActivity::class.java))
                    }
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.parseColor("#8B5CF6")
                        ds.isUnderlineText = false
                    }
                },
                userStart,
                userEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        
        binding.tvAgreement.text = spannableString
        // Without LinkMovementMethod the ClickableSpans draw but do not receive taps; the
        // transparent highlight hides the tap background.
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        binding.tvAgreement.highlightColor = Color.TRANSPARENT
    }

    private fun isValidPhoneNumber(phoneNumber: String): Boolean {
        // Accepts exactly 11 digits, a leading 1 and a second digit from 3 to 9. For example,
        // "13812345678" passes, while "12812345678" and a 10-digit string fail. Input is trimmed
        // before this call.
        return phoneNumber.matches("^1[3-9]\\d{9}$".toRegex())
    }

    private fun sendVerificationCode() {
        val phoneNumber = binding.etPhoneNumber.text.toString().trim()
        
        // An empty field gets its own message; otherwise the regex failure would show the less
        // specific "invalid number" toast.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(this, "请输入手机号")
            return
        }
        
        if (!isValidPhoneNumber(phoneNumber)) {
            ToastUtil.show(this, "请输入正确的手机号")
            return
        }

        publicRepository.sendVerificationCode(phoneNumber, object : BaseRepository.OnResponseListener<Boolean> {
            override fun onSuccess(data: Boolean?) {
                // Repository callbacks are switched to the main thread before they touch views or
                // show toasts.
                runOnUiThread { onCodeSent() }
            }

            override fun onError(code: Int, errorMsg: String) {
                runOnUiThread { showCodeSendError(errorMsg) }
            }
        })
    }

    private fun onCodeSent() {
        ToastUtil.show(this, "验证码发送成功")
        // The lockout starts only after the server confirms the send; a failed send leaves the
        // button usable.
        startCountDown()
    }

    private fun showCodeSendError(errorMsg: String) {
        ToastUtil.show(this, "验证码发送失败: $errorMsg")
    }

    private fun startCountDown() {
        isCountingDown = true
        // The view is disabled as well as flagged, so taps are blocked both at the view and in
        // onSendCodeClicked.
        binding.tvSendCode.isEnabled = false
        binding.tvSendCode.setTextColor(Color.parseColor("#BCBCBC"))
        
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59,400 ms left shows "59s后重发".
                val seconds = millisUntilFinished / 1000
                binding.tvSendCode.text = "${seconds}s后重发"
            }

            // Restores the label and color set before the countdown and re-allows sends.
            override fun onFinish() {
                isCountingDown = false
                binding.tvSendCode.isEnabled = true
                binding.tvSendCode.text = "发送验证码"
                binding.tvSendCode.setTextColor(Color.parseColor("#8B5CF6"))
            }
        }.start()
    }

    private fun bindPhoneNumber() {
        // Both fields are read first, but the checks below run in order: number present, number
        // valid, code present, agreement. Only the first failure is toasted.
        val phoneNumber = binding.etPhoneNumber.text.toString().trim()
        val verificationCode = binding.etVerificationCode.text.toString().trim()
        
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(this, "请输入手机号")
            return
        }
        
        if (!isValidPhoneNumber(phoneNumber)) {
            ToastUtil.show(this, "请输入正确的手机号")
            return
        }
        
        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtil.show(this, "请输入验证码")
            return
        }
        
        if (!agreed) {
            ToastUtil.show(this, "请先同意用户协议和隐私政策")
            return
        }

        // The repository call is made only after every local check has passed; server errors are
        // shown as the raw message.
        publicRepository.bindPhoneNumber(phoneNumber, verificationCode, object : BaseRepository.OnResponseListener<Boolean> {
            override fun onSuccess(data: Boolean?) {
                runOnUiThread { handleBindResult(data) }
            }

            override fun onError(code: Int, errorMsg: String) {
                runOnUiThread { ToastUtil.show(this@PhoneBindingActivity, errorMsg) }
            }
        })
    }

    private fun handleBindResult(success: Boolean?) {
        // Only an explicit true goes on. A null or false result ends the flow with no message and
        // no navigation.
        if (success == true) {
            UserInfoManager.getInstance().refreshUserInfo(object : UserInfoManager.UserInfoCallback {
                override fun onSuccess(userInfo: SzkjUserRespAPPVO) {
                    LogUtils.d("PhoneBindingActivity", "刷新用户信息成功，手机号: ${userInfo.tel}")
                    // 绑定成功后检查审核状态
                    checkAuditStatusAfterBinding()
                }

                override fun onError(code: Int, errorMsg: String) {
                    LogUtils.e("PhoneBindingActivity", "刷新用户信息失败: $errorMsg")
                    // 即使刷新用户信息失败，也继续检查审核状态
                    checkAuditStatusAfterBinding()
                }
            })
        }
    }

    /**
     * 绑定成功后检查审核状态
     */
    private fun checkAuditStatusAfterBinding() {
        LogUtils.d("PhoneBindingActivity", "开始检查审核状态")
        
        publicRepository.getPayPopList(object : BaseRepository.OnResponseListener<SzkjGoodsPayPopRespMapVO> {
            override fun onSuccess(data: SzkjGoodsPayPopRespMapVO) {
                LogUtils.d("PhoneBindingActivity", "获取审核状态成功，viewType: ${data.viewType}")
                
                // 保存审核数据
                PayPopManager.getInstance().savePayPopData(data)
                
                when (data.viewType) {
                    0 -> {
                        // viewType为0，直接进入魔法界面
                        Const.isFree = true

                        LogUtils.d("PhoneBindingActivity", "viewType=0，跳转到魔法界面")
                        val intent = Intent(this@PhoneBindingActivity, ModelChangeActivity::class.java)
                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the next
                        // screen cannot return here.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish()
                    }
                    1 -> {
                        // viewType为1，直接进入主界面
                        Const.isFree = false
                        LogUtils.d("PhoneBindingActivity", "viewType=1，跳转到主界面")
                        val intent = Intent(this@PhoneBindingActivity, MainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish()
                    }
                    else -> {
                        // 其他类型，默认进入主界面
                        Const.isFree = false
                        LogUtils.d("PhoneBindingActivity", "未知viewType=${data.viewType}，跳转到主界面")
                        val intent = Intent(this@PhoneBindingActivity, MainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish()
                    }
                }
            }

            // On failure the user still reaches MainActivity, but Const.isFree keeps whatever
            // value it had.
            override fun onError(code: Int, errorMsg: String) {
                LogUtils.e("PhoneBindingActivity", "获取审核状态失败: $errorMsg")
                // 获取审核状态失败时，默认进入主界面
                val intent = Intent(this@PhoneBindingActivity, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled so its onTick and onFinish cannot write to this activity's views
        // after it is destroyed.
        countDownTimer?.cancel()
        countDownTimer = null
    }
}
