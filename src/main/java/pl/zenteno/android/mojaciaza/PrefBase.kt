package pl.zenteno.android.mojaciaza

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Holds what every PrefBase needs: the context (set by RodoAppConnector.init) and the Gson. */
object PrefConfig {
    lateinit var context: Context
}

private var prefGson: Gson? = null

var PrefConfig.gson: Gson?
    get() = prefGson
    set(value) {
        prefGson = value
    }

/** Properties delegated to the SharedPreferences file named after the subclass. */
open class PrefBase {
    val prefs: SharedPreferences
        get() = PrefConfig.context.getSharedPreferences(javaClass.simpleName, Context.MODE_PRIVATE)

    fun createPrefInt(default: Int, key: String) = object : ReadWriteProperty<PrefBase, Int> {
        override fun getValue(thisRef: PrefBase, property: KProperty<*>) = prefs.getInt(key, default)
        override fun setValue(thisRef: PrefBase, property: KProperty<*>, value: Int) {
            prefs.edit().putInt(key, value).apply()
        }
    }

    inline fun <reified T> createPrefJson(default: T, key: String): ReadWriteProperty<PrefBase, T> =
        JsonPref(default, key, object : TypeToken<T>() {}.type)

    /** Kept as JSON written and read with PrefConfig.gson; a null value removes the key. */
    class JsonPref<T>(private val default: T, private val key: String, private val type: Type) :
        ReadWriteProperty<PrefBase, T> {
        override fun getValue(thisRef: PrefBase, property: KProperty<*>): T =
            thisRef.prefs.getString(key, null)?.let { PrefConfig.gson!!.fromJson<T>(it, type) } ?: default

        override fun setValue(thisRef: PrefBase, property: KProperty<*>, value: T) {
            thisRef.prefs.edit().apply {
                if (value == null) remove(key) else putString(key, PrefConfig.gson!!.toJson(value, type))
            }.apply()
        }
    }
}
