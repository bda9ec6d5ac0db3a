/*
 * Groups the current integral value, a purchase card and the list of task items.
 */
package com.belnotra.sysdk.entity

data class TaskEntity(
    val current_integral: String,
    val purchase_card: PurchaseCard,
    val task_list: List<TaskItemEntity>,
)
