package pl.obsalix.rodo.dynamic

/** The company data shown on the About screen; Gson-stored inside DynamicMessageData. */
data class KeywordsData(
    val companyName: String = "",
    val companyAddress: String = "",
    val companyKrs: String = "",
    val companyNip: String = ""
)
