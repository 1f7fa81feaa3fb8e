package pl.obsalix.rodo.dynamic

/** A message for the consent library, kept as JSON by BoardPref; its data may carry keywords. */
data class DynamicMessageData(val data: Data? = null) {
    /**
     * Both levels are nullable, so a message without data or keywords still parses; readers must
     * check each level.
     */
    data class Data(val keywords: KeywordsData? = null)
}
