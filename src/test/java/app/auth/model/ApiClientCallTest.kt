package app.auth.model

import androidkeystore.AndroidKeyStoreStandIn
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.soldetor.MyPensionIdApplication
import com.soldetor.backend.BackendStandIn
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import java.io.IOException

/** ApiClient.call folds each outcome of a backend call into AuthResult, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyPensionIdApplication::class)
class ApiClientCallTest {
    private lateinit var backend: BackendStandIn
    private lateinit var client: ApiClient

    @Before
    fun start() {
        AndroidKeyStoreStandIn.install()
        backend = BackendStandIn()
        System.setProperty("backend.url", backend.url())
        backend.addMember("SC-1", JsonObject().apply { add("schemeProfiles", JsonArray()) })
        client = GlobalContext.get().koin.get()
    }

    @After
    fun stop() {
        backend.stop()
        System.clearProperty("backend.url")
        stopKoin()
    }

    @Test
    fun aBodyIsSuccessAndAnHttpErrorCarriesItsCode() = runBlocking {
        val account = client.createAccount("SC-1")
        assertTrue(account is AuthResult.Success && account.value.memberId == "m1")

        val unknown = client.createAccount("SC-2") as AuthResult.Error
        assertEquals(404, unknown.code)
        assertTrue(unknown.throwable is HttpException)
        assertEquals(unknown.throwable!!.message, unknown.message)

        // A call that answers with the Response itself is an error too when its status is one.
        client.token = (account as AuthResult.Success).value.accessToken
        val upload = client.upload(null, "https://api.service.example/api/app/members/m1/idchecks/none/faces", JSONObject())
        assertEquals(404, (upload as AuthResult.Error).code)
    }

    @Test
    fun anIoFailureIsAnErrorWithoutCode() = runBlocking {
        backend.stop()
        val result = client.createAccount("SC-1") as AuthResult.Error
        assertNull(result.code)
        assertTrue(result.throwable is IOException)
        assertEquals(result.throwable!!.message, result.message)
    }
}
