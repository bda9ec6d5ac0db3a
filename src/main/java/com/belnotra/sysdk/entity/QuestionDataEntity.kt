package com.belnotra.sysdk.entity

/**
 * 问题列表
 */
data class QuestionDataEntity(
    val id: String,
    val name: String,
    val descript: String,
    val img: String,
    val list: List<QuestionEntity>
)
