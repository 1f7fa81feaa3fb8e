/*
 * An open component that adds nothing beyond what BaseWidget provides.
 */
package pl.zenteno.android.mojaciaza

open class BaseComponent : BaseWidget()
