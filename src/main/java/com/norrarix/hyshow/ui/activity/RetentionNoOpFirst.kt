/*
 * Stateless singleton function with no arguments; invoking it changes nothing.
 */
package com.norrarix.hyshow.ui.activity

/** 会员弹窗回调，不做处理 */
object RetentionNoOpFirst : () -> Unit {
    override fun invoke() {}
}
