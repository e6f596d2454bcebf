package com.ixterex.ui.screens

/** Number of password criteria met (0..3), as PasswordStrengthMeter takes it: 10+ characters, a digit, 12+ characters. */
fun passwordStrength(password: String): Int =
    listOf(password.length >= 10, password.any { it.isDigit() }, password.length >= 12).count { it }
