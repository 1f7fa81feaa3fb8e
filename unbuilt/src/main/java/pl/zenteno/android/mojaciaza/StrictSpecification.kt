/*
 * Carries a value and a message and, instead of yielding the value, reports according to the
 * verification mode. compute throws, logs or returns null, and require leaves the object
 * unchanged.
 */
package pl.zenteno.android.mojaciaza

import androidx.window.core.SpecificationComputer
import androidx.window.core.WindowStrictModeException

/**
 * A [SpecificationComputer] that, depending on the verification mode, throws a
 * [WindowStrictModeException], logs the message or stays quiet.
 */
internal class StrictSpecification<T : Any>(
    private val value: T,
    private val tag: String,
    private val message: String,
    private val logger: pl.zenteno.android.mojaciaza.Logger2,
    private val verificationMode: SpecificationComputer.VerificationMode,
) : SpecificationComputer<T>() {

    /**
     * Built eagerly at construction, even in LOG and QUIET modes where it is never thrown.
     */
    private val exception =
        WindowStrictModeException(createMessage(value, message))
            .apply {
                stackTrace = stackTrace.truncate(2).toTypedArray()
            }

    /**
     * The stored value is never returned. Every mode either throws or yields null.
     */
    override fun compute(): T? =
        when (verificationMode) {
            SpecificationComputer.VerificationMode.STRICT -> throw exception
            SpecificationComputer.VerificationMode.LOG -> {
                logger.debug(tag, createMessage(value, message))
                null
            }
            SpecificationComputer.VerificationMode.QUIET -> null
        }

    /**
     * Ignores both the condition and the message, so chained checks cannot change the outcome.
     */
    override fun require(message: String, condition: (T) -> Boolean): SpecificationComputer<T> {
        return this
    }
}
