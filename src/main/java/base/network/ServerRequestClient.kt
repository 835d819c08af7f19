/*
 * Holds the one Retrofit instance that backend calls go through. It uses OkHttp with 10-second
 * connect and read timeouts and runs JsonDataInterceptor on every request. Gson converts the
 * bodies. create hands out service implementations, such as ApiService, built from this instance.
 */
package base.network

import e.j.a.interceptor.JsonDataInterceptor
import java.util.Properties
import java.util.concurrent.TimeUnit
import lib.base.android.app.AppContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Retrofit over OkHttp with the app's JsonDataInterceptor; the base URL is the setting base_url. */
class ServerRequestClient private constructor(baseUrl: String) {

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(
            OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(JsonDataInterceptor())
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    companion object {
        private val sharedInstance by lazy {
            val settings = Properties()
            // Built on the first getInstance call, which reads base_url from the
            // backend.properties asset; use closes the stream. A missing base_url or a malformed
            // URL throws on that first call.
            AppContext.context.assets.open("backend.properties").use { settings.load(it) }
            ServerRequestClient(settings.getProperty("base_url"))
        }

        @JvmStatic
        fun getInstance() = sharedInstance
    }
}
