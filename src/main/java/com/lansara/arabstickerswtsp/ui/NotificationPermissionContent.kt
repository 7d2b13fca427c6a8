/*
 * Returns the content lambda for the notification permission dialog: an icon, the request text and
 * two buttons in a padded, centered column. Allow starts the permission request and Dismiss does
 * not. Both clear the shared isVisible state and then call onDismiss, so the caller learns of
 * either choice the same way.
 */
package com.lansara.arabstickerswtsp.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.lansara.arabstickerswtsp.R
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState

@OptIn(ExperimentalPermissionsApi::class)
fun NotificationPermissionContent(
    onDismiss: () -> Unit,
    isVisible: MutableState<Boolean>,
    notificationPermissionState: PermissionState
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon uses the allow_notification string as its description, the same text shown
        // below it.
        Image(
            painter = painterResource(id = R.drawable.ic_notif_icon),
            contentDescription = stringResource(id = R.string.allow_notification),
            modifier = Modifier
                .size(72.dp)
                .align(alignment = Alignment.CenterHorizontally)
        )

        // Centered so wrapped lines line up under the centered icon.
        Text(
            text = stringResource(id = R.string.allow_notification),
            textAlign = TextAlign.Center,
        )

        // Padding is 16dp on the sides and 8dp at the top and bottom, plus 8dp more at the bottom,
        // which leaves 16dp below the buttons.
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            TextButton(
                onClick = remember(onDismiss, isVisible, notificationPermissionState) {
                    AllowNotificationAction(
                        onDismiss,
                        isVisible,
                        notificationPermissionState
                    )
                },
                content = { Text(stringResource(id = R.string.allow)) },
            )
            Spacer(modifier = Modifier.width(8.dp))
            TextButton(
                onClick = remember(onDismiss, isVisible) {
                    DismissNotificationAction(onDismiss, isVisible)
                },
                content = { Text(stringResource(id = R.string.dismiss)) },
            )
        }
    }
}
