package com.ixterex.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.Dp

// Rounded corner radii for each M3 shape size.
val IxteRexShapes = Shapes(
    extraSmall = RoundedCornerShape(Dp(4f)),
    small = RoundedCornerShape(Dp(8f)),
    medium = RoundedCornerShape(Dp(12f)),
    large = RoundedCornerShape(Dp(16f)),
    extraLarge = RoundedCornerShape(Dp(24f)),
)
