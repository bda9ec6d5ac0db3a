/*
 * Serializable data class pairing an id with a token.
 */
package com.belnotra.sysdk.entity

import java.io.Serializable

data class SetPwdEntity(
    val id: String,
    val token: String
):Serializable
