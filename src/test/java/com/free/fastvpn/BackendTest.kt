/*
 * Robolectric tests of the network layer against the local backend. One test sends a filter fetch
 * and a status upload through the repository, then checks the refilled app filter and the uploads
 * the backend recorded. Another passes each kind of failure to ExceptionUtils and reads back the
 * message it logs. The last places JsonDataInterceptor ahead of an interceptor that answers in
 * place of the network, and records every request that reaches it.
 */
package com.free.fastvpn

import android.util.Log
import app.data.GlobalRequestRepository
import app.util.AppFilter
import com.common.library_base.bean.ServerStatusBean
import com.google.gson.JsonSyntaxException
import e.j.a.errors.ExceptionUtils
import e.j.a.interceptor.JsonDataInterceptor
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class BackendTest {

    @Before
    fun startup() {
        awaitStartup()
    }

    @Test
    fun encryptedRequestsAndUploadsRoundTripThroughTheStandInBackend() {
        runBlockingMain {
            // The filter is cleared first, so the wait below can pass only once the fetch has
            // refilled it.
            AppFilter.packages.clear()
            GlobalRequestRepository.getInstance().fetchAppFilter()
            GlobalRequestRepository.getInstance().uploadServerStatuses(listOf(ServerStatusBean("127.0.0.9", 12f, 3, "US", "round-trip")))
        }
        waitFor("the filter") { AppFilter.packages == listOf("com.example.blocked.one", "com.example.blocked.two") }
        assertTrue(uploads("/fast/s/status").any { it.contains("\"serverAlias\":\"round-trip\"") })
    }

    /**
     * The log is cleared first, so the last ERROR entry that starts with "ExceptionUtils" comes
     * from this call. The result is null if the call logged none.
     */
    private fun loggedFor(throwable: Throwable): String? {
        ShadowLog.clear()
        ExceptionUtils.handleThrowable(throwable)
        return ShadowLog.getLogs().lastOrNull { it.type == Log.ERROR && it.msg.startsWith("ExceptionUtils") }?.msg
    }

    /**
     * A Retrofit error response with an empty body, so only the status code can decide the
     * message.
     */
    private fun http(code: Int) = HttpException(retrofit2.Response.error<Any>(code, "".toResponseBody()))

    @Test
    fun failuresAreLoggedWithTheMessageOfTheirKind() {
        val app = RuntimeEnvironment.getApplication()
        val prefix = "ExceptionUtils ----> "
        // 503 and 600 both map to the server message, and 404 maps to the request message. Each
        // HTTP failure appends its code after "\n errorCode: ".
        assertEquals(prefix + app.getString(R.string.common_error_server) + "\n errorCode: 503", loggedFor(http(503)))
        assertEquals(prefix + app.getString(R.string.common_error_server) + "\n errorCode: 600", loggedFor(http(600)))
        assertEquals(prefix + app.getString(R.string.common_error_request) + "\n errorCode: 404", loggedFor(http(404)))
        // Failures that are not HTTP errors log the message alone, with no code.
        assertEquals(prefix + app.getString(R.string.common_error_net_time_out), loggedFor(SocketTimeoutException()))
        assertEquals(prefix + app.getString(R.string.common_error_net), loggedFor(UnknownHostException()))
        assertEquals(prefix + app.getString(R.string.common_error_server_json), loggedFor(JsonSyntaxException("x")))
        assertEquals(prefix + app.getString(R.string.common_error_do_something_fail), loggedFor(IllegalStateException()))
    }

    @Test
    fun aFailedEncryptedCallFallsBackToTheOriginalRequest() {
        val sent = mutableListOf<Request>()
        val client = OkHttpClient.Builder()
            .addInterceptor(JsonDataInterceptor())
            .addInterceptor(Interceptor { chain ->
                sent += chain.request()
                // A request with a "pkg" header is the rewritten form. Failing it here makes
                // JsonDataInterceptor send the request again, which appears as the second entry in
                // sent.
                if (chain.request().header("pkg") != null) throw java.io.IOException("encrypted call failed")
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body("plain".toResponseBody()).build()
            })
            .build()
        val body = "{\"a\":1}".toRequestBody("application/json".toMediaType())
        val answer = client.newCall(Request.Builder().url("http://127.0.0.1:1/fast/s/upload").post(body).build()).execute()

        assertEquals("plain", answer.body!!.string())
        assertEquals(2, sent.size)
        // The first request's body is no longer the plain JSON, so the interceptor rewrote it
        // before sending.
        assertTrue(Buffer().also { sent[0].body!!.writeTo(it) }.readUtf8() != "{\"a\":1}")
        assertEquals("{\"a\":1}", Buffer().also { sent[1].body!!.writeTo(it) }.readUtf8())
        // The retry carries the original body and no pkg header.
        assertEquals(null, sent[1].header("pkg"))
    }
}
