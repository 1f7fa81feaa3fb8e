package pl.zenteno.android.mojaciaza

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/*
 * A contract that uses the input [Intent] as it is and wraps the
 * result code and data in an [ActivityResult]
 */
public class IntentResultContract : androidx.activity.result.contract.ActivityResultContract<Intent, ActivityResult>() {

    /**
     * The input is returned unchanged, so the caller must set its target and extras.
     */
    override fun createIntent(context: Context, input: Intent): Intent = input

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        // Any result code and data are wrapped as given, with no check for RESULT_OK.
        return ActivityResult(resultCode, intent)
    }

    companion object
}
