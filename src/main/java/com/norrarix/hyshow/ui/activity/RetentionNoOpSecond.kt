/*
 * A second stateless singleton of type () -> Unit with an empty body.
 */
package com.norrarix.hyshow.ui.activity

/** 会员弹窗回调，不做处理 */
object RetentionNoOpSecond : () -> Unit {
    override fun invoke() {}
}
