package com.norrarix.hyshow.utils

/**
 * Rewarded videos left today: the server's daily allowance (freeTime) less the views it counted
 * (takuAdTime). A view is counted here at once and again by the server's next configuration.
 */
object RewardedVideoCountManager {

    fun getRemainingCount(): Int {
        val manager = PayPopManager.getInstance()
        // Never negative: an allowance of 3 with 5 counted gives 0, not -2.
        return maxOf(0, manager.freeTime - manager.takuAdTime)
    }

    fun canWatchVideo(): Boolean = getRemainingCount() > 0

    fun consumeCount() {
        // With no configuration loaded, nothing is counted; a missing count starts from 0.
        PayPopManager.getInstance().payPopData?.let { it.takuAdTime = (it.takuAdTime ?: 0) + 1 }
    }
}
