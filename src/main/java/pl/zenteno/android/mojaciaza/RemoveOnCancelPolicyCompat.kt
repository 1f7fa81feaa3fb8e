package pl.zenteno.android.mojaciaza

import java.lang.reflect.Method
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledThreadPoolExecutor

object RemoveOnCancelPolicyCompat {
  @JvmField
  val setRemoveOnCancelPolicyMethod: Method? = try {
    // Looked up by reflection once, at object init; any failure leaves null so callers can fall
    // back.
    ScheduledThreadPoolExecutor::class.java.getMethod("setRemoveOnCancelPolicy", Boolean::class.javaPrimitiveType)
  } catch (t: Throwable) {
    null
  }

  /**
   * Enable removeOnCancelPolicy if the platform supports it.
   * Returns true when enabled, false when not supported / failed.
   */
  @JvmStatic
  fun enableRemoveOnCancelPolicy(executor: Executor): Boolean {
    return try {
      // Other executor types cannot take this policy, so they report false without throwing.
      val stpe = executor as? ScheduledThreadPoolExecutor ?: return false
      val m = setRemoveOnCancelPolicyMethod ?: return false
      // Once enabled, cancelled tasks are removed from the queue instead of waiting there until
      // their delay ends.
      m.invoke(stpe, true)
      true
    } catch (t: Throwable) {
      false
    }
  }
}
