package billing

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Starts the billing connection and runs its setup body in a coroutine. */
object BillingSetup {
    @JvmStatic
    fun start(service: BillingService): Job {
        service.startConnection()
        return CoroutineScope(Dispatchers.Default).launch { BillingSetupSuspendA(service).run() }
    }
}
