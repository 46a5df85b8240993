/*
 * Draws two full-screen set-top-box overlays with Compose: a translucent geo-block panel with a
 * centred icon, and a login error screen. The error screen reads an optional LoginStateErrorBlock
 * and derives three lines from it: a title, an explanation and an error-code line. These sit in a
 * centred column above a single focusable try-again button. Focus is requested for that button
 * once, when the screen enters composition, so D-pad input starts there. Support contact text is
 * pinned to the bottom only when the app config lists at least one phone.
 */
package com.tordanor.android.base_ui.compose.stb

import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.stbDpadFocusable
import com.tordanor.android.base_ui.compose.common.getAppDimens
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import coil.compose.rememberAsyncImagePainter
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.common.getDefaultErrorMessage
import com.tordanor.android.base_core.domain.InternalErrorResult
import com.tordanor.android.base_core.domain.login.LoginStateErrorBlock
import com.tvalb.android.R

@Composable
fun StbGeoBlockComponent(
    itemName: String,
    modifier: Modifier,
) {
    // Fills the parent with the surface colour at 80% opacity, so the content beneath stays
    // faintly visible behind the centred icon.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(getStbAppColors().material.surface.copy(alpha = 0.8f), shape = RectangleShape),
        contentAlignment = Alignment.TopStart,
    ) {
        // Tinted with onSurfaceVariant so the drawable follows the theme instead of its own
        // colours.
        Icon(
            painter = rememberAsyncImagePainter(R.drawable.ic_stb_redesign_geoblock),
            contentDescription = "",
            modifier = Modifier
                .size(getAppDimens().value50dp)
                .align(Alignment.Center),
            tint = getStbAppColors().material.onSurfaceVariant,
        )

    }
}

/**
 * With a null block, the title renders as empty text, the explanation falls to the serial-number
 * string and the code line gets an empty argument.
 */
@Composable
fun StbLoginErrorComponentNew(
    block: LoginStateErrorBlock?,
    onTryAgainClick: () -> Unit,
    activationScreenMessage: String? = null,
) {
    // remember keeps one FocusRequester across recompositions, so the requester that
    // LaunchedEffect focuses stays the one attached to the button.
    val focusRequester = remember {
        FocusRequester()
    }
    // Captured for getDefaultErrorMessage and context.getString, which take a Context rather than
    // going through stringResource.
    val context = LocalContext.current

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(getStbAppColors().material.background, shape = RectangleShape),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .wrapContentSize(Alignment.Center),
            Arrangement.Center,
            Alignment.CenterHorizontally,
        ) {
            // Spam block wins, then a non-blank message, then a non-empty one, then the default text for the error
            val errorTitle = when {
                block?.internalError == InternalErrorResult.SPAM_BLOCK -> stringResource(R.string.sorry)
                !block?.errorMessage.isNullOrBlank() -> block?.errorMessage
                // Reached for a whitespace-only message such as "  ", which still becomes the
                // title instead of falling to the default text.
                !block?.errorMessage.isNullOrEmpty() -> block?.errorMessage
                else -> block?.internalError?.let { getDefaultErrorMessage(context, it) }
            }

            val serialMessage: String
            // A non-empty activation message overrides every error-specific explanation; a null or
            // empty one falls through to the choice by error type.
            if (activationScreenMessage != null && !activationScreenMessage.isNullOrEmpty()) {
                serialMessage = activationScreenMessage
            } else {
                // Bad credentials and the three spam states get fixed text; any other error, or a
                // missing one, shows the serial-number line.
                serialMessage = when (block?.internalError) {
                    InternalErrorResult.SERVER_ERROR_BAD_CREDS -> stringResource(R.string.stbv3_bad_creds_error_message)
                    InternalErrorResult.SPAM_BLOCK,
                    InternalErrorResult.SPAM_FREEZ,
                    InternalErrorResult.SPAM_INIT
                    -> stringResource(R.string.stbv3_spam_error_message)
                    else -> {
                        stringResource(id = R.string.stb_error_your_serial_number_tv, "${block?.serialNumber}")
                    }
                }
            }
            // Always rendered; a null errorCode is formatted as an empty argument, so the line
            // still appears.
            val serialCodeMessage = context.getString(
                R.string.stb_v3_login_error, block?.errorCode ?: ""
            )


            // A null title becomes empty text, so the spacers below keep the column's layout
            // unchanged.
            StbTextTitle0_1Bold(
                text = errorTitle ?: "",
                color = getStbAppColors().material.onBackground,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.size(getAppDimens().value24dp))
            StbTextTitle3Bold(
                text = serialMessage,
                color = getStbAppColors().material.onSurfaceVariant
            )
            Spacer(Modifier.size(getAppDimens().value28dp))
            StbTextTitle3Bold(
                text = serialCodeMessage,
                color = getStbAppColors().material.error
            )

            Spacer(Modifier.size(getAppDimens().value45dp))

            // Keyed on Unit, so it runs once per entry into composition and not on recomposition;
            // it runs after the frame applies, by which time stbDpadFocusable has attached
            // focusRequester.
            LaunchedEffect(Unit) {
                focusRequester.requestFocus()
            }

            // Receives both onTryAgainClick and the shared focusRequester, which ties the initial
            // focus request to this button.
            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .stbDpadFocusable(onClick = onTryAgainClick, focusRequester = focusRequester),
                contentAlignment = Alignment.TopStart,
            ) {
                StbTextTitle2Bold(
                    text = stringResource(R.string.stb_error_try_again_btn),
                    color = getStbAppColors().material.onBackground
                )
            }
        }

        // Only the first phone is shown, aligned to the outer Box's bottom centre and lifted by
        // the value100dp padding below the centred column.
        val supportPhone = AppConfigProvider.config.getSupportPhones()
        if (supportPhone.isNotEmpty()) {
            StbTextTitle3Bold(
                text = stringResource(R.string.v3_contact_support, supportPhone.first()),
                color = getStbAppColors().material.onSurfaceVariant,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = getAppDimens().value100dp)
            )
        }
    }
}
