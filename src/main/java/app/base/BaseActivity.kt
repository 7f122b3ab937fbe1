/*
 * Base screen that, on creation, makes sure the shared SDK is initialised and checks its device
 * status. A failed check or failed initialisation shows a blocking error dialog that closes the
 * screen. Subclasses supply a layout and fill it in setupViews. Results from started activities
 * are passed down to the fragments inside the navigation host.
 */
package app.base

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import app.auth.AuthenticationFragmentFactory
import com.qualevik.fido.client.sdk.core.IFidoSdk
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback
import com.mypensionid.android.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin

abstract class BaseActivity : AppCompatActivity(){

    abstract val layoutId : Int

    abstract fun setupViews(savedInstanceState: Bundle?)

    /**
     * Resolved from Koin on first access, which happens in onCreate at the initialisation check.
     */
    val sdk : IFidoSdk by lazy {
        getKoin().get<IFidoSdk>()
    }

    /**
     * Only the value "NotPassed" under the "device" key triggers the dialog and the delayed close;
     * any other value does nothing.
     */
    fun checkDeviceStatus(){
        val status = sdk.status

        if(status.getString("device") == "NotPassed"){
            showErrorDialog(
                getString(R.string.error_has_occured_title),
                getString(R.string.error_rooted_device)
            )

            // Close the screen after a delay even if the dialog is not dismissed
            GlobalScope.launch {
                delay(12000)
                finish()
            }
        }
    }

    /**
     * Forwards the result only when the first top-level fragment is a NavHostFragment, and then to
     * every fragment in its child manager, whichever one started the request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (supportFragmentManager.fragments.first() as? NavHostFragment)?.let {
            it.childFragmentManager.fragments.forEach {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val callback = object : IUafInitialiseCallback {
            override fun onUafInitialiseComplete() {
                checkDeviceStatus()
            }

            override fun onUafInitialiseFailed(statusCode: Int, message: String) {
                showErrorDialog(
                    getString(R.string.error_has_occured_title),
                    getString(R.string.error_sdk_not_initialised)
                )
            }
        }

        // An SDK that is already initialised, or becomes so within this call, is checked by the
        // block below; otherwise onUafInitialiseComplete runs the check later.
        if(!sdk.isInitialised){
            sdk.initialise(getSdkConfig(), AuthenticationFragmentFactory(), callback)
        }
        if(sdk.isInitialised){
            checkDeviceStatus()
        }

        // The layout is set before setupViews so subclasses can find their views there.
        setContentView(layoutId)
        setupViews(savedInstanceState)
    }

    /**
     * Posts to the UI thread so SDK callbacks and background coroutines can call it. Back and
     * outside touches can't dismiss the dialog, so its button, which finishes the activity, is the
     * only way out.
     */
    fun showErrorDialog(title : String, description : String){
        runOnUiThread {
            val alert = AlertDialog.Builder(this@BaseActivity)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(description)
                .setPositiveButton(com.qualevik.fidosdklib.R.string.ok) { dialog, _ ->
                    dialog?.dismiss()
                    finish()
                }
                .create()
            alert.setCanceledOnTouchOutside(false)
            alert.show()
        }
    }

    private fun getSdkConfig(): Bundle {
        val config = Bundle()
        config.putString("com.qualevik.sdk.log", "true")
        config.putString("com.qualevik.sdk.ados.enabled", "true")
        config.putString("com.qualevik.sdk.ignoreNativeClients", "true")
        // 61 * 1000 = 61000 ms for both timeouts.
        config.putLong("recognition.timeout", 61 * 1000.toLong())
        config.putLong("passive.liveness.timeout", 61 * 1000.toLong())
        config.putLong("lock.max.attempts", 10)
        return config
    }
}
