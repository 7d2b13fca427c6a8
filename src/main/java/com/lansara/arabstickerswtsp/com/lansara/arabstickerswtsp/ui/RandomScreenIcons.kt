/*
 * Holds the random screen's dice icon, drawn black from the ic_dice drawable, as a reusable
 * composable lambda.
 */
package com.lansara.arabstickerswtsp.com.lansara.arabstickerswtsp.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.lansara.arabstickerswtsp.R

internal object RandomScreenIcons {
  internal val dice: @Composable () -> Unit = {
      Icon(
      painter = painterResource(R.drawable.ic_dice),
      contentDescription = "Random",
      tint = Color.Black,
      )
    }

}
