/*
 * Receives platform app-function calls, converts each request with RequestMapper and passes it to
 * a delegate that onCreate builds from the shared dispatchers and component singletons. Results
 * and failures come back through ReceiverAdapter, which converts them to platform types before
 * calling the caller's callback. onCreate must run before onExecuteFunction or onDestroy, because
 * the delegate is only assigned there. A cancellation from the platform cancels the job the
 * delegate returned.
 */
package com.google.android.appfunctions.service

import android.annotation.SuppressLint
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import com.android.extensions.appfunctions.AppFunctionException
import com.android.extensions.appfunctions.AppFunctionService
import com.android.extensions.appfunctions.ExecuteAppFunctionRequest
import com.android.extensions.appfunctions.ExecuteAppFunctionResponse
import components.AppFunctionComponents
import components.ServiceScopes
import execution.FunctionFailure
import execution.FunctionResult
import execution.RequestMapper

@SuppressLint("NewApi")
class MainAppFunctionService : AppFunctionService() {
    /**
     * Assigned only in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var appFunctionServiceDelegate: AppFunctionServiceDelegate

    override fun onCreate() {
        super.onCreate()
        val primaryDispatcher = ServiceScopes.primaryDispatcher
        val ioDispatcher = ServiceScopes.ioDispatcher
        val functionInvoker =
            AppFunctionComponents
                .getInstance()
                .invoker()
        val functionInventory =
            AppFunctionComponents
                .getInstance()
                .inventory()
        appFunctionServiceDelegate =
            AppFunctionServiceDelegate(
                this.applicationContext,
                primaryDispatcher,
                ioDispatcher,
                functionInvoker,
                functionInventory,
            )
    }

    override fun onDestroy() {
        super.onDestroy()
        appFunctionServiceDelegate.destroy()
    }

    override fun onExecuteFunction(
        request: ExecuteAppFunctionRequest,
        callingPackage: String,
        cancellationSignal: CancellationSignal,
        callback: OutcomeReceiver<ExecuteAppFunctionResponse, AppFunctionException>,
    ) {
        // The request is converted before the call, and the raw callback is wrapped, so the
        // delegate works only with FunctionResult and FunctionFailure.
        val job =
            appFunctionServiceDelegate.executeFunction(
                RequestMapper.fromPlatformRequest(request),
                callingPackage,
                ReceiverAdapter(
                    callback,
                ),
            )
        // The listener is set after the job exists; if the signal was already cancelled, Android
        // calls the listener at once, so the job is still cancelled.
        cancellationSignal.setOnCancelListener { job.cancel() }
    }

    /**
     * Converts each outcome once, then forwards it to the platform callback.
     */
    private class ReceiverAdapter(
        private val callback: OutcomeReceiver<ExecuteAppFunctionResponse, AppFunctionException>,
    ) : OutcomeReceiver<FunctionResult, FunctionFailure> {
        override fun onResult(result: FunctionResult) {
            callback.onResult(result.toPlatformResponse())
        }

        override fun onError(error: FunctionFailure) {
            callback.onError(error.toPlatformException())
        }
    }
}
