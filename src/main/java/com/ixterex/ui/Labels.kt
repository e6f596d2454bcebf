/*
 * Turns each AggressionType and ImpactLevel value into display text by choosing a string resource
 * and resolving it with stringResource, so labels follow whatever locale the surrounding
 * composition provides.
 */
package com.ixterex.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ixterex.R
import com.ixterex.shared.AggressionType
import com.ixterex.shared.ImpactLevel

/**
 * The when has no else branch, so adding an AggressionType constant stops compilation until it is
 * mapped here.
 */
@Composable
fun AggressionType.label(): String = stringResource(
    when (this) {
        AggressionType.FEMINICIDE_MEURTRE -> R.string.aggression_feminicide
        AggressionType.ENLEVEMENT_DISPARITION -> R.string.aggression_kidnapping
        AggressionType.PHYSIQUE -> R.string.aggression_physical
        AggressionType.SEXUELLE -> R.string.aggression_sexual
        AggressionType.VERBALE -> R.string.aggression_verbal
        AggressionType.PSYCHOLOGIQUE -> R.string.aggression_psychological
        AggressionType.CYBERHARCELEMENT -> R.string.aggression_cyber
        AggressionType.ECONOMIQUE -> R.string.aggression_economic
        AggressionType.VOL -> R.string.aggression_theft
        AggressionType.AUTRE -> R.string.aggression_other
    }
)

/**
 * Callable only from composable code, like the function above.
 */
@Composable
fun ImpactLevel.label(): String = stringResource(
    when (this) {
        ImpactLevel.LOW -> R.string.impact_low
        ImpactLevel.MEDIUM -> R.string.impact_medium
        ImpactLevel.HIGH -> R.string.impact_high
    }
)
