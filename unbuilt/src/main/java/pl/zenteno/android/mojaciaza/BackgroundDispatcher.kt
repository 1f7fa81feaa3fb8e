package pl.zenteno.android.mojaciaza

// Hands every task to the shared scheduler in the background task context.
object BackgroundDispatcher : TaskDispatcher() {
    /**
     * Both paths ignore the context and pass the same executor; only the final flag differs, true
     * here and false in dispatch.
     */
    override fun dispatchYield(context: ExecutionContext, block: Runnable) {
        DefaultTaskScheduler.instance.dispatchWithContext(block, TaskContexts.backgroundExecutor, true)
    }

    override fun dispatch(context: ExecutionContext, block: Runnable) {
        DefaultTaskScheduler.instance.dispatchWithContext(block, TaskContexts.backgroundExecutor, false)
    }
}
