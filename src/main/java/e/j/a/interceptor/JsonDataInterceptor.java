package e.j.a.interceptor;

import android.util.Base64;
import android.util.Log;

import app.base.common.util.AppContext;

import com.crypts.CryptsUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

import k.y.e_2;

import l.b0;
import l.c0;
import l.f0;
import l.g0;
import l.j0;
import l.k0;
import l.l0;
import l.m0;
import l.p0.g.c;
import l.y;
import l.z;

import m.f;

/**
 * Rewrites each request based on its URL: lookup and GET requests pass through as GET, config URLs
 * are posted as JSON, and everything else is posted encrypted and its response decoded. An
 * exception anywhere falls back to sending the unmodified request.
 */
public final class JsonDataInterceptor implements b0 {
    @Override
    public k0 a(b0.a chain) {
        j0.a bodyFactory = j0.a_4;
        l.p0.h.g_2 realChain = (l.p0.h.g_2) chain;
        g0 request = realChain.f;
        String url = request.b.j;
        try {
            // Lookup requests and GET requests go out as plain GET
            if (e_2.b(url, "google.com", false, 2) || e_2.b(url, "util/ipJson", false, 2)
                    || e_2.b(url, "util/ip2loc", false, 2) || e_2.d(request.c_3, "get", true)) {
                g0.a getBuilder = new g0.a(request);
                getBuilder.e("GET", null);
                return realChain.a(getBuilder.b());
            }
            // Server list and config requests are posted as plain JSON
            if (e_2.b(url, "fast/s/doc/servers", false, 2) || e_2.b(url, "fast/doc/conf", false, 2)) {
                String testUrlLog = "JsonDataInterceptor >>>>>>> " + " test url: " + url;
                if (AppContext.logEnabled) {
                    Log.i(AppContext.getApp().getPackageName(), testUrlLog);
                }
                f jsonBuffer = new f();
                j0 originalBody = request.e_4;
                if (originalBody != null) {
                    originalBody.c(jsonBuffer);
                }
                // Without a body the buffer stays empty, so a zero-length body is posted.
                byte[] jsonBytes = jsonBuffer.x();
                j0 contentTypeSource = request.e_4;
                // The original body's content type is reused when present, while the Content-Type
                // header is set explicitly below.
                j0 jsonBody = j0.a.b(bodyFactory, contentTypeSource != null ? contentTypeSource.b() : null, jsonBytes, 0, 0, 12);
                g0.a jsonBuilder = new g0.a(request);
                jsonBuilder.a("Content-Type", "application/json");
                jsonBuilder.e("POST", jsonBody);
                return realChain.a(jsonBuilder.b());
            }
            String cryptUrlLog = "JsonDataInterceptor >>>>>>>  request url need to crypt: " + url;
            if (AppContext.logEnabled) {
                Log.i(AppContext.getApp().getPackageName(), cryptUrlLog);
            }
            f requestBuffer = new f();
            j0 requestBody = request.e_4;
            if (requestBody != null) {
                requestBody.c(requestBuffer);
            }
            byte[] requestBytes = requestBuffer.x();
            // Non-empty bodies are AES-encrypted, then Base64-encoded without wrapping;
            // on failure the last successfully produced bytes are sent
            try {
                // An empty body skips encryption and goes out as zero bytes.
                if (requestBytes.length != 0) {
                    String oldDataLog = "JsonDataInterceptor >>>>>>>  request old data: " + new String(requestBytes, k.y.a.a);
                    if (AppContext.logEnabled) {
                        Log.i(AppContext.getApp().getPackageName(), oldDataLog);
                    }
                    requestBytes = CryptsUtils.encryptAESData(requestBytes);
                    requestBytes = Base64.encode(requestBytes, 2);
                    String base64Log = "JsonDataInterceptor >>>>>>>  request base64: " + new String(requestBytes, k.y.a.a);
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
            j0 contentTypeSource = request.e_4;
            j0 encryptedBody = j0.a.b(bodyFactory, contentTypeSource != null ? contentTypeSource.b() : null, requestBytes, 0, 0, 12);
            g0.a encryptedBuilder = new g0.a(request);
            encryptedBuilder.a("Content-Type", "application/octet-stream");
            String packageName = AppContext.getApp().getPackageName();
            // Every encrypted request carries the app's package name in the pkg header.
            encryptedBuilder.a("pkg", packageName);
            if (AppContext.logEnabled) {
                Log.i(AppContext.getApp().getPackageName(), "JsonDataInterceptor >>>>>>>  builder完成请求体构建");
            }
            k0 response;
            try {
                encryptedBuilder.e("POST", encryptedBody);
                response = realChain.a(encryptedBuilder.b());
            } catch (Exception ex) {
                String failureLog = "JsonDataInterceptor >>>>>>>  请求失败，错误信息：" + ex.getMessage();
                if (AppContext.logEnabled) {
                    Log.i(AppContext.getApp().getPackageName(), failureLog);
                }
                ex.printStackTrace();
                // A failed encrypted call leaves response null, which falls into the branch below.
                response = null;
            }
            l0 responseBody = response != null ? response.l_3 : null;
            if (responseBody == null) {
                if (AppContext.logEnabled) {
                    Log.i(AppContext.getApp().getPackageName(), "JsonDataInterceptor >>>>>>>  responseBody 为空");
                }
                // This is a second call through the chain with the original method and unencrypted
                // body, not a retry of the encrypted request.
                return realChain.a(request);
            }
            byte[] responseBytes = responseBody.a();
            // Non-empty responses are Base64-decoded, AES-decrypted, Base64-decoded again and gunzipped;
            // on failure the last successfully produced bytes are kept
            try {
                if (responseBytes.length != 0) {
                    responseBytes = Base64.decode(responseBytes, 2);
                    responseBytes = CryptsUtils.decryptAESData(responseBytes);
                    responseBytes = Base64.decode(responseBytes, 2);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(responseBytes);
                    GZIPInputStream gZIPInputStream = new GZIPInputStream(byteArrayInputStream);
                    // The output grows as needed. read returns -1 at the end of the stream, and
                    // the loop exits on any negative value.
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
                    String finalDataLog = "JsonDataInterceptor >>>>>>>  response final data -> " + new String(responseBytes, k.y.a.a);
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
            c0 contentType = responseBody.f();
            f responseBuffer = new f();
            responseBuffer.j0(responseBytes);
            // The length is that of the decoded bytes. For example, a 40-byte encoded body that
            // inflates to 300 bytes reports 300. Headers are copied from the original response
            // unchanged.
            long contentLength = responseBytes.length;
            m0 newBody = new m0(responseBuffer, contentType, contentLength);
            // The rebuilt response copies every field of the original except the body.
            g0 originalRequest = response.f;
            f0 protocol = response.g;
            int code = response.i;
            String message = response.h;
            y handshake = response.j;
            z.a headersBuilder = response.k_4.h();
            k0 networkResponse = response.m;
            k0 cacheResponse = response.n;
            k0 priorResponse = response.o;
            long sentRequestAt = response.p;
            long receivedResponseAt = response.q;
            c exchange = response.r;
            String builtLog = "JsonDataInterceptor >>>>>>> " + " responseBuilder 完成响应体的构建";
            if (AppContext.logEnabled) {
                Log.i(AppContext.getApp().getPackageName(), builtLog);
            }
            StringBuilder codeMessage = new StringBuilder();
            codeMessage.append("code < 0: ");
            codeMessage.append(code);
            // These checks throw IllegalStateException for a negative code or a missing request,
            // protocol or message. The catch below handles them, so they also end in a resend of
            // the original request.
            if (!(code >= 0)) {
                throw new IllegalStateException(codeMessage.toString().toString());
            } else if (originalRequest == null) {
                throw new IllegalStateException("request == null".toString());
            } else if (protocol == null) {
                throw new IllegalStateException("protocol == null".toString());
            } else if (message != null) {
                return new k0(originalRequest, protocol, message, code, handshake, headersBuilder.d(), newBody, networkResponse, cacheResponse, priorResponse, sentRequestAt, receivedResponseAt, exchange);
            } else {
                throw new IllegalStateException("message == null".toString());
            }
        } catch (Exception ex) {
            String errorLog = e.d.c.a.a.u("JsonDataInterceptor >>>>>>> ", " errorMsg: ").append(ex.getMessage()).toString();
            if (AppContext.logEnabled) {
                e.d.c.a.a.w(errorLog);
            }
            ex.printStackTrace();
            return realChain.a(request);
        }
    }
}
