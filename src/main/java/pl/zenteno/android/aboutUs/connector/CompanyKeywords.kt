/*
 * Parcelable company details that are passed to the about-us fragment.
 */
package pl.zenteno.android.aboutUs.connector

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * These defaults are used whenever a caller omits a field.
 */
@Parcelize
data class CompanyKeywords(
    val companyName: String = "Example Company Ltd.",
    val companyAddress: String = "1 Example Street, 00-000 Example City",
    val companyKrs: String = "0000000000",
    val companyNip: String = "000-000-00-0"
): Parcelable
