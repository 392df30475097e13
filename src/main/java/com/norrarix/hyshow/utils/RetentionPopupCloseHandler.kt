/*
 * Adapts a no-argument close callback to the config-taking callback type and ignores the config it
 * receives.
 */
package com.norrarix.hyshow.utils

import com.norrarix.hyshow.model.SzkjGoodsPayPopRespVO

class RetentionPopupCloseHandler(
    private val onClosed: (() -> Unit)?
) : (SzkjGoodsPayPopRespVO?) -> Unit {
    override fun invoke(config: SzkjGoodsPayPopRespVO?) {
        onClosed?.invoke()
    }
}
