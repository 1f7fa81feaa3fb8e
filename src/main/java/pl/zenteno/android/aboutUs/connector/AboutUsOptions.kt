/*
 * Parcelable settings that tell the about-us fragment which app name, version, language mode, logo
 * style and extra text to show.
 */
package pl.zenteno.android.aboutUs.connector

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code, so instances can travel in a Bundle or Intent.
 */
@Parcelize
data class AboutUsOptions(
    val appName: String,
    val appVersionName: String,
    val appVersionCode: Int,
    val isMultilanguage: Boolean,
    val logoWhite : Boolean,
    val content_part3 : String,
    val legal_issues_content_part2 : String,
): Parcelable
