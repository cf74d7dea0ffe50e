/*
 * Bounds a float to min..max; clamp(5f, 0f, 1f) gives 1f.
 */
package com.sydato.util.math

fun clamp(value: Float, min: Float, max: Float): Float = maxOf(min, minOf(value, max))

@JvmName("clampReceiver")
fun Float.clamp(min: Float, max: Float): Float = clamp(this, min, max)
