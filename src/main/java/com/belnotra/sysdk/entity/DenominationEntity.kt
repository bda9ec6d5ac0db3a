/*
 * Immutable record pairing a string id with float amount and discount values.
 */
package com.belnotra.sysdk.entity

data class DenominationEntity(val id: String, val amount: Float, val discount: Float)
