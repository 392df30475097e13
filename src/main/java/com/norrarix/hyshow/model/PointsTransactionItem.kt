package com.norrarix.hyshow.model

/**
 * A display row: amount and dateTime stay text, and isPositive carries the direction separately.
 */
data class PointsTransactionItem(val description: String, val dateTime: String, val amount: String, val isPositive: Boolean)
