package com.belnotra.sysdk.entity

data class TaskItemEntity(
    val id: Int,
    val task_name: String,
    val img_url: String,
    val amounts: String,
    val daily_reward_nums: String,
    val completion_status: Int,
    val complete_num: Int,
) {
    fun isCompleteTask(): Boolean {
        return completion_status == 2
    }

    fun isPayType(): Boolean {
        return id == 18 || id == 19
    }
}
