package com.belnotra.sysdk.entity

/**
 * 常见问题
 */
data class QuestionEntity(
    val id: String,
    val name: String,
    val is_hot: String,
    val created_at: String,
    val content: String
)
