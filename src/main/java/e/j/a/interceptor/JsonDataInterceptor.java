/*
 * Rewrites outgoing OkHttp requests by URL and method, and for most calls encrypts the request
 * body and decodes the response body. Lookup URLs and GET requests go on as bodiless GETs, and
 * server list and config URLs are reposted with their body unchanged. Every other request is
 * AES-encrypted, Base64-encoded and posted with a package header, and its response is decoded in
 * reverse and wrapped in a new Response that keeps the original metadata. An Exception escaping
 * these steps falls back to proceeding with the untouched request, so the chain is called a second
 * time.
 */
package e.j.a.interceptor;

import android.util.Base64;
import android.util.Log;

import lib.base.android.app.AppContext;

import com.crypts.CryptsUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import lib.log.util.android.Logger;

import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.Exchange;

import okio.Buffer;

/**
 * Holds no fields, so one instance can serve any number of calls.
 */
public final class JsonDataInterceptor implements Interceptor {
    /**
     * The URL checks run in order, so a GET to a server list URL takes the first branch and is
     * never reposted.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        try {
            // Lookup requests and GET requests go out as plain GET
            if (url.contains("google.com") || url.contains("util/ipJson")
                    || url.contains("util/ip2loc") || request.method().equalsIgnoreCase("get")) {
                Request.Builder getBuilder = request.newBuilder();
                // Passing a null body drops any body the request carried, so a POST to a lookup
                // URL becomes a GET with the same URL and headers.
                getBuilder.method("GET", null);
                return chain.proceed(getBuilder.build());
            }
            // Server list and config requests are posted as plain JSON
            if (url.contains("fast/s/doc/servers") || url.contains("fast/doc/conf")) {
                String testUrlLog = "JsonDataInterceptor >>>>>>> " + " test url: " + url;
                if (AppContext.logEnabled) {
                    Log.i(AppContext.getApp().getPackageName(), testUrlLog);
                }
                Buffer jsonBuffer = new Buffer();
                RequestBody originalBody = request.body();
                if (originalBody != null) {
                    originalBody.writeTo(jsonBuffer);
                }
                // The body is read into memory once; with no body the array is empty and an empty
                // JSON body is posted.
                byte[] jsonBytes = jsonBuffer.readByteArray();
                RequestBody contentTypeSource = request.body();
                RequestBody jsonBody = RequestBody.create(jsonBytes, contentTypeSource != null ? contentTypeSource.contentType() : null);
                Request.Builder jsonBuilder = request.newBuilder();
                // addHeader appends, so any Content-Type header already on the request stays
                // alongside this one.
                jsonBuilder.addHeader("Content-Type", "application/json");
                jsonBuilder.method("POST", jsonBody);
                return chain.proceed(jsonBuilder.build());
            }
            // Every request not matched above takes the encrypted path.
            String cryptUrlLog = "JsonDataInterceptor >>>>>>>  request url need to crypt: " + url;
            if (AppContext.logEnabled) {
                Log.i(AppContext.getApp().getPackageName(), cryptUrlLog);
            }
            Buffer requestBuffer = new Buffer();
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                requestBody.writeTo(requestBuffer);
            }
            // An empty body skips encryption and is posted empty.
            byte[] requestBytes = requestBuffer.readByteArray();
            // Non-empty bodies are AES-encrypted, then Base64-encoded without wrapping;
            // on failure the last successfully produced bytes are sent
            try {
                if (requestBytes.length != 0) {
                    String oldDataLog = "JsonDataInterceptor >>>>>>>  request old data: " + new String(requestBytes, StandardCharsets.UTF_8);
                    if (AppContext.logEnabled) {
                        Log.i(AppContext.getApp().getPackageName(), oldDataLog);
                    }
                    requestBytes = CryptsUtils.encryptAESData(requestBytes);
                    // NO_WRAP keeps the Base64 text on one line; if the cipher returns 16 bytes,
                    // this yields 24 ASCII bytes.
                    requestBytes = Base64.encode(requestBytes, Base64.NO_WRAP);
                    String base64Log = "JsonDataInterceptor >>>>>>>  request base64: " + new String(requestBytes, StandardCharsets.UTF_8);
                    if (AppContext.logEnabled) {
                        Log.i(AppContext.getApp().getPackageName(), base64Log);
                    }
                }
            } catch (Throwable th) {
                String requestErrorLog = "JsonDataInterceptor >>>>>>>  request error: " + th;
                if (AppContext.logEnabled) {
                    Log.i(AppContext.getApp().getPackageName(), requestErrorLog);
                }
            }
            RequestBody contentTypeSource = request.body();
            // The new body keeps the original media type, while the header below marks it as
            // binary.
            RequestBody encryptedBody = RequestBody.create(requestBytes, contentTypeSource != null ? contentTypeSource.contentType() : null);
            Request.Builder encryptedBuilder = request.newBuilder();
            encryptedBuilder.addHeader("Content-Type", "application/octet-stream");
            String packageName = AppContext.getApp().getPackageName();
            // The pkg header carries the app's package name with each encrypted request.
            encryptedBuilder.addHeader("pkg", packageName);
            if (AppContext.logEnabled) {
                Log.i(AppContext.getApp().getPackageName(), "JsonDataInterceptor >>>>>>>  builder完成请求体构建");
            }
            Response response;
            try {
                encryptedBuilder.method("POST", encryptedBody);
                response = chain.proceed(encryptedBuilder.build());
            } catch (Exception ex) {
                String failureLog = "JsonDataInterceptor >>>>>>>  请求失败，错误信息：" + ex.getMessage();
                if (AppContext.logEnabled) {
                    Log.i(AppContext.getApp().getPackageName(), failureLog);
                }
                ex.printStackTrace();
                response = null;
            }
            ResponseBody responseBody = response != null ? response.body() : null;
            if (responseBody == null) {
                if (AppContext.logEnabled) {
                    Log.i(AppContext.getApp().getPackageName(), "JsonDataInterceptor >>>>>>>  responseBody 为空");
                }
                // With no response or no body, the original unencrypted request is sent again and
                // its raw response is returned without decoding.
                return chain.proceed(request);
            }
            // bytes() reads the whole body into memory and consumes it, which is why a fresh
            // ResponseBody is built below.
            byte[] responseBytes = responseBody.bytes();
            // Non-empty responses are Base64-decoded, AES-decrypted, Base64-decoded again and gunzipped;
            // on failure the last successfully produced bytes are kept
            try {
                if (responseBytes.length != 0) {
                    // Decoding runs the request encoding backwards and adds one more Base64 layer
                    // before the gzip step.
                    responseBytes = Base64.decode(responseBytes, Base64.NO_WRAP);
                    responseBytes = CryptsUtils.decryptAESData(responseBytes);
                    responseBytes = Base64.decode(responseBytes, Base64.NO_WRAP);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(responseBytes);
                    GZIPInputStream gZIPInputStream = new GZIPInputStream(byteArrayInputStream);
                    // Reads the gzip stream in chunks of up to 20480 bytes until read returns -1;
                    // each chunk is copied by its count, so a short final read adds only its
                    // bytes.
                    byte[] readBuffer = new byte[20480];
                    while (true) {
                        int read = gZIPInputStream.read(readBuffer);
                        if (read < 0) {
                            break;
                        }
                        byteArrayOutputStream.write(readBuffer, 0, read);
                    }
                    gZIPInputStream.close();
                    responseBytes = byteArrayOutputStream.toByteArray();
                    String finalDataLog = "JsonDataInterceptor >>>>>>>  response final data -> " + new String(responseBytes, StandardCharsets.UTF_8);
                    if (AppContext.logEnabled) {
                        Log.i(AppContext.getApp().getPackageName(), finalDataLog);
                    }
                }
            } catch (Throwable th) {
                String responseErrorLog = "JsonDataInterceptor >>>>>>>  response error: " + th;
                if (AppContext.logEnabled) {
                    Log.i(AppContext.getApp().getPackageName(), responseErrorLog);
                }
            }
            // The content type comes from the server body, and the length is that of the decoded
            // bytes, or of the raw bytes if decoding failed.
            MediaType contentType = responseBody.contentType();
            Buffer responseBuffer = new Buffer();
            responseBuffer.write(responseBytes);
            long contentLength = responseBytes.length;
            ResponseBody newBody = ResponseBody.create(contentType, contentLength, responseBuffer);
            Request originalRequest = response.request();
            Protocol protocol = response.protocol();
            int code = response.code();
            String message = response.message();
            Handshake handshake = response.handshake();
            // Headers are copied unchanged from the server response; only the body is replaced.
            Headers.Builder headersBuilder = response.headers().newBuilder();
            Response networkResponse = response.networkResponse();
            Response cacheResponse = response.cacheResponse();
            Response priorResponse = response.priorResponse();
            long sentRequestAt = response.sentRequestAtMillis();
            long receivedResponseAt = response.receivedResponseAtMillis();
            Exchange exchange = response.exchange();
            String builtLog = "JsonDataInterceptor >>>>>>> " + " responseBuilder 完成响应体的构建";
            if (AppContext.logEnabled) {
                Log.i(AppContext.getApp().getPackageName(), builtLog);
            }
            // Each failed check throws IllegalStateException, which the outer catch turns into a
            // plain resend of the original request.
            StringBuilder codeMessage = new StringBuilder();
            codeMessage.append("code < 0: ");
            codeMessage.append(code);
            if (!(code >= 0)) {
                throw new IllegalStateException(codeMessage.toString());
            } else if (originalRequest == null) {
                throw new IllegalStateException("request == null");
            } else if (protocol == null) {
                throw new IllegalStateException("protocol == null");
            } else if (message != null) {
                // The new Response keeps the server response's request, protocol, status,
                // handshake, linked responses, timestamps and exchange, and swaps in only the
                // decoded body.
                return new Response(originalRequest, protocol, message, code, handshake, headersBuilder.build(), newBody, networkResponse, cacheResponse, priorResponse, sentRequestAt, receivedResponseAt, exchange);
            } else {
                throw new IllegalStateException("message == null");
            }
        } catch (Exception ex) {
            // Any Exception from the steps above lands here, including IOException from reading
            // the request or response body.
            String errorLog = "JsonDataInterceptor >>>>>>> " + " errorMsg: " + ex.getMessage();
            if (AppContext.logEnabled) {
                Logger.w(errorLog);
            }
            ex.printStackTrace();
            // The untouched request is proceeded again, so a request that already went out may be
            // sent twice, and its response is returned without decoding.
            return chain.proceed(request);
        }
    }
}
