package billing

/** Coroutine body launched when billing setup has finished. */
internal class BillingSetupSuspendB(
    private val service: BillingService,
) {
    /**
     * Suspends until awaitSetup returns; its exceptions propagate to the caller.
     */
    internal suspend fun run() {
        service.awaitSetup()
    }
}
