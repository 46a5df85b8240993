/*
 * Builds the rows of the device and account information blocks, each row pairing a string-resource
 * title with one field of model.settingsDataDTO. Every field is read with a safe call, so a null
 * DTO gives null content for every row. A divider sits between rows but not after the last, giving
 * seven device rows with six dividers and four account rows with three dividers.
 */
package com.tordanor.android.settings_ui.presentation.mobile.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_core.DateFormatUtils
import com.tordanor.android.settings_ui.presentation.mobile.SettingsUiModel
import com.tvalb.android.R

@Composable
internal fun ColumnScope.MobileSettingsDeviceInfoBlockContent(
    model: SettingsUiModel,
) {
    MobileSettingsInfoItem(
        title = stringResource(id = R.string.stb_settings_device_information_model_header_content),
        content = model.settingsDataDTO?.deviceModel
    )

    MobileSettingsDivider()

    MobileSettingsInfoItem(
        title = stringResource(id = R.string.stb_settings_device_information_serial_header_content),
        content = model.settingsDataDTO?.serial
    )

    MobileSettingsDivider()

    MobileSettingsInfoItem(
        title = stringResource(id = R.string.stb_settings_device_information_mac_header_content),
        content = model.settingsDataDTO?.mac
    )

    MobileSettingsDivider()

    MobileSettingsInfoItem(
        title = stringResource(id = R.string.stb_settings_device_information_id_header_content),
        content = model.settingsDataDTO?.deviceId
    )

    MobileSettingsDivider()

    MobileSettingsInfoItem(
        title = stringResource(id = R.string.stb_settings_device_information_external_ip_header_content),
        content = model.settingsDataDTO?.externalIp
    )

    MobileSettingsDivider()

    MobileSettingsInfoItem(
        title = stringResource(id = R.string.stb_settings_device_information_isp_header_content),
        content = model.settingsDataDTO?.isp
    )

    MobileSettingsDivider()

    MobileSettingsInfoItem(
        title = stringResource(id = R.string.stb_settings_device_information_timezone_header_content),
        content = model.settingsDataDTO?.timezone
    )
}

@Composable
internal fun ColumnScope.MobileSettingsAccountInfoBlockContent(
    model: SettingsUiModel
) {
    // The expiration row is the only one whose value is reformatted instead of shown as stored.
    MobileSettingsInfoItem(
        title = stringResource(id = R.string.stb_settings_account_information_expiration_time_header_content),
        content = model.settingsDataDTO?.expirationTime?.let {
            // If parsing or formatting throws, the row shows the raw expirationTime string
            // unchanged.
            try {
                // The pattern gives an abbreviated month name, a two-digit day and a four-digit
                // year. If toDate() returns null, formatTo is skipped and the content is null, not
                // the raw string.
                with(DateFormatUtils) { it.toDate()?.formatTo("MMM dd, yyyy") }
            } catch (e: Exception) {
                model.settingsDataDTO?.expirationTime
            }
        }
    )

    MobileSettingsDivider()

    MobileSettingsInfoItem(
        title = stringResource(id = R.string.stb_settings_account_information_id_header_content),
        content = model.settingsDataDTO?.accountId
    )

    MobileSettingsDivider()

    MobileSettingsInfoItem(
        title = stringResource(id = R.string.stb_settings_account_information_package_header_content),
        content = model.settingsDataDTO?.packageName
    )

    MobileSettingsDivider()

    MobileSettingsInfoItem(
        title = stringResource(id = R.string.stb_settings_account_information_devices_header_content),
        content = model.settingsDataDTO?.devices
    )
}
