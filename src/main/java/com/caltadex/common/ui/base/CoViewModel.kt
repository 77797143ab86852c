/*
 * Gives view models three coroutine scopes, on the main, IO and default dispatchers. All three
 * share one handler that logs uncaught exceptions, and all are cancelled when the view model is
 * cleared.
 */
package com.caltadex.common.ui.base

import androidx.lifecycle.ViewModel
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import timber.log.Timber

open class CoViewModel : ViewModel() {

    /**
     * Supervisor jobs let one failed child coroutine end without cancelling its siblings in the
     * same scope.
     */
    private val uiJob: CompletableJob = SupervisorJob()
    private val ioJob: CompletableJob = SupervisorJob()
    private val defaultJob: CompletableJob = SupervisorJob()

    /**
     * Uncaught failures from launched coroutines are logged here instead of crashing the process.
     */
    private val handler: CoroutineExceptionHandler = ExceptionHandler()

    protected val uiScope: CoroutineScope = CoroutineScope(Dispatchers.Main + uiJob + handler)

    val ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO + ioJob + handler)

    protected val defaultScope: CoroutineScope = CoroutineScope(Dispatchers.Default + defaultJob + handler)

    private class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Timber.e(exception)
            exception.printStackTrace()
        }
    }

    /**
     * Work started here begins on the IO dispatcher, so operation must switch to the main
     * dispatcher before touching views.
     */
    protected fun launch(operation: suspend () -> Unit) {
        ioScope.launch {
            operation.invoke()
        }
    }

    /**
     * After this runs, coroutines launched in any of these scopes are cancelled immediately.
     */
    override fun onCleared() {
        super.onCleared()
        uiJob.cancel()
        ioJob.cancel()
        defaultJob.cancel()
        ioScope.cancel()
        uiScope.cancel()
        defaultScope.cancel()
    }
}
