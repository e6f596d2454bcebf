package com.ixterex.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * Inter drives every step from the 56sp display down to the 12sp label, with tight negative
 * tracking on the headlines and positive tracking on the smallest label.
 */
val IxteRexTypography = Typography(
    displayLarge = TextStyle(
        fontFamily = inter, fontSize = 56.sp, lineHeight = 64.sp,
        fontWeight = FontWeight.Bold, letterSpacing = (-0.03).em,
    ),
    headlineLarge = TextStyle(
        fontFamily = inter, fontSize = 40.sp, lineHeight = 48.sp,
        fontWeight = FontWeight.Bold, letterSpacing = (-0.02).em,
    ),
    headlineMedium = TextStyle(
        fontFamily = inter, fontSize = 28.sp, lineHeight = 36.sp,
        fontWeight = FontWeight.SemiBold, letterSpacing = (-0.01).em,
    ),
    headlineSmall = TextStyle(
        fontFamily = inter, fontSize = 22.sp, lineHeight = 28.sp,
        fontWeight = FontWeight.SemiBold,
    ),
    titleLarge = TextStyle(
        fontFamily = inter, fontSize = 22.sp, lineHeight = 28.sp,
        fontWeight = FontWeight.SemiBold,
    ),
    titleMedium = TextStyle(
        fontFamily = inter, fontSize = 16.sp, lineHeight = 24.sp,
        fontWeight = FontWeight.SemiBold,
    ),
    bodyLarge = TextStyle(
        fontFamily = inter, fontSize = 18.sp, lineHeight = 28.sp,
        fontWeight = FontWeight.Normal,
    ),
    bodyMedium = TextStyle(
        fontFamily = inter, fontSize = 16.sp, lineHeight = 24.sp,
        fontWeight = FontWeight.Normal,
    ),
    bodySmall = TextStyle(
        fontFamily = inter, fontSize = 14.sp, lineHeight = 20.sp,
        fontWeight = FontWeight.Normal,
    ),
    labelLarge = TextStyle(
        fontFamily = inter, fontSize = 13.sp, lineHeight = 16.sp,
        fontWeight = FontWeight.Medium,
    ),
    labelMedium = TextStyle(
        fontFamily = inter, fontSize = 13.sp, lineHeight = 16.sp,
        fontWeight = FontWeight.Medium,
    ),
    labelSmall = TextStyle(
        fontFamily = inter, fontSize = 12.sp, lineHeight = 16.sp,
        fontWeight = FontWeight.Bold, letterSpacing = 0.06.em,
    ),
)
