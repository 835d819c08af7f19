/*
 * Declares the backend calls as Retrofit suspend functions. Each POST takes a Gson JsonObject body
 * and returns either a typed bean or the raw JSON reply. Each GET takes no arguments. The paths
 * are relative, so each one is resolved against the base URL of the Retrofit instance that creates
 * this interface.
 */
package app

import com.common.library_base.bean.ConfigBean
import com.common.library_base.bean.IpBean
import com.common.library_base.bean.VpsBean
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The backend's endpoints; JsonDataInterceptor decides per path how each one is sent. */
interface ApiService {

    @POST("fast/doc/conf")
    suspend fun requestGlobalConfig(@Body body: JsonObject): ConfigBean

    @POST("fast/s/doc/servers")
    suspend fun loadServer(@Body body: JsonObject): VpsBean

    @GET("util/ipJson")
    suspend fun getIp(): IpBean

    @GET("util/ip2loc")
    suspend fun getVpnIp(): IpBean

    @POST("fast/app/filter")
    suspend fun fetchAppFilter(@Body body: JsonObject): JsonObject

    @POST("fast/s/status")
    suspend fun uploadServerStatuses(@Body body: JsonObject): JsonObject

    @POST("fast/s/ping")
    suspend fun uploadServerPing(@Body body: JsonObject): JsonObject

    @POST("fast/s/upload")
    suspend fun uploadServerStatus(@Body body: JsonObject): JsonObject
}
