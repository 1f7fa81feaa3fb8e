/*
 * Stores dynamic message data as Gson JSON and an accepted board data id as an int through Kotpref
 * preference delegates, with plain setters and getters around them. The init block gives Kotpref
 * its Gson instance when the object is first used, before the JSON preference is read or written.
 */
package pl.obsalix.rodo.dynamic.pref

import android.util.Log
import com.chibatching.kotpref.Kotpref
import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.gsonpref.gson
import com.chibatching.kotpref.gsonpref.gsonNullablePref
import com.google.gson.Gson
import pl.obsalix.rodo.dynamic.DynamicMessageData
import pl.obsalix.rodo.dynamic.KeywordsData

internal object BoardPref : KotprefModel() {

    var prefDynamicMessageData by gsonNullablePref<DynamicMessageData>(
        default = null,
        key = "sDynamicMessageData"
    )

    /**
     * Reads as 0 until setBoardDataAcceptedId has stored a value.
     */
    var prefBoardDataAcceptedId by intPref(default = 0, key = "sDynamicBoardDataAcceptedId")

    init {
        Kotpref.gson = Gson()
    }

    fun setDynamicMessageData(messageData: DynamicMessageData) {
        Log.d(BoardPref::class.java.simpleName, "dynamic message data: $messageData")
        prefDynamicMessageData = messageData
    }

    fun getDynamicMessageDataCopy(): DynamicMessageData? {
        // Returns null when nothing is stored, otherwise a copy of the stored object.
        return prefDynamicMessageData?.copy()
    }

    fun getKeywordsOrDefault(default: KeywordsData): KeywordsData {
        // Falls back to the given default when no data is stored or when its data or keywords are
        // null.
        return prefDynamicMessageData?.data?.keywords ?: default
    }

    fun setBoardDataAcceptedId(id: Int) {
        prefBoardDataAcceptedId = id
    }
    fun getBoardDataAcceptedId() = prefBoardDataAcceptedId
}
