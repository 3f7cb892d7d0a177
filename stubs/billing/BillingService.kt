// Stand-in for the billing service: no store runs here, so it is not rebuilt. Its setup finishes
// once its connection is started, and nothing is ever bought.
package billing

import kotlinx.coroutines.CompletableDeferred

class BillingService {
    private val setup = CompletableDeferred<Unit>()

    fun startConnection() {
        setup.complete(Unit)
    }

    suspend fun awaitSetup() {
        setup.await()
    }
}
