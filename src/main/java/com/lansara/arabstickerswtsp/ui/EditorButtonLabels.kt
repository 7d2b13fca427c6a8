package com.lansara.arabstickerswtsp.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lansara.arabstickerswtsp.R

// Labels of the editor's save and edit buttons.
@Composable
fun SaveButtonLabel() {
    Text(text = stringResource(id = R.string.save))
}

@Composable
fun EditButtonLabel() {
    Text(text = stringResource(id = R.string.edit))
}
