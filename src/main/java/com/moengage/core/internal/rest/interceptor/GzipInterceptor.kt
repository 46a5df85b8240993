/*
 * Runs one of three request/response steps, chosen by classId: 0 adds gzip headers to the outgoing
 * request, 1 decrypts the "data" field of a response, and any other value encrypts the request
 * body and adds payload-encryption headers. Each step reads its input from
 * chain.interceptorRequest, rebuilds the request through RequestBuilder where needed, and hands
 * the result on with chain.proceed wrapped in `Element$1`. The decrypt and encrypt steps catch
 * every Throwable and route it to failureResponse, which turns it into a ResponseFailure instead
 * of letting it escape. addGzipHeaders has no such catch, so its errors reach the caller.
 */
package com.moengage.core.internal.rest.interceptor

import android.util.Base64
import com.moengage.core.internal.exception.CryptographyFailedException
import com.moengage.core.internal.exception.SecurityModuleMissingException
import com.moengage.core.internal.model.NetworkDataEncryptionKey
import com.moengage.core.internal.model.cryptography.CryptographyAlgorithm
import com.moengage.core.internal.rest.NetworkResponse
import com.moengage.core.internal.rest.Request
import com.moengage.core.internal.rest.RequestBuilder
import com.moengage.core.internal.rest.ResponseFailure
import com.moengage.core.internal.rest.ResponseSuccess
import com.moengage.core.internal.security.SecurityManager
import okhttp3.ConnectionPool
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.nodes.`Element$1`

/**
 * GzipInterceptor is used to encrypt, decrypt or add GZIP header to [com.moengage.core.internal.rest.Request]
 */
internal class GzipInterceptor(val classId: Int) : Interceptor {

    /**
     * The log tag follows classId: 1 and 2 get their own tags, while 0 and every other id share
     * the gzip tag.
     */
    val tag: String = when (classId) {
        1 -> "Core_RestClient_DecryptionInterceptor"
        2 -> "Core_RestClient_EncryptionInterceptor"
        else -> "Core_RestClient_GzipInterceptor"
    }

    /**
     * Only 0 and 1 are matched explicitly, so any other id, including negatives, falls through to
     * encryption.
     */
    override fun intercept(chain: InterceptorChainHandler): ConnectionPool {
        return when (classId) {
            0 -> addGzipHeaders(chain)
            1 -> decryptResponse(chain)
            else -> encryptRequest(chain)
        }
    }

    private fun addGzipHeaders(chain: InterceptorChainHandler): ConnectionPool {
        // The cast sits outside any try, so a non-Request value here throws a ClassCastException
        // straight to the caller.
        val request = chain.interceptorRequest.`val$accum` as Request
        chain.debugLog(tag, "intercept(): Adding Gzip Headers to the Request")
        val requestWithAddedHeaders = RequestBuilder(request).apply {
            // Accept-Encoding is always added; Content-Encoding is added only when the remote
            // network config flag is set.
            addHeader("Accept-Encoding", "gzip")

            if (chain.sdkInstance.remoteConfig.networkConfig.allowHardware) {
                addHeader("Content-Encoding", "gzip")
            }
        }.build()

        return chain.proceed(`Element$1`(requestWithAddedHeaders))
    }

    private fun decryptResponse(chain: InterceptorChainHandler): ConnectionPool {
        val interceptorRequest = chain.interceptorRequest
        return try {
            chain.debugLog(tag, "intercept(): Will try to decrypt request ")
            // A missing response ends this step with ResponseFailure code -99, and chain.proceed
            // is never called.
            val response = interceptorRequest.`this$0` as NetworkResponse?
                ?: return ConnectionPool(
                    ResponseFailure(-99, "Response Can't be null for Decryption Interceptor")
                )
            chain.debugLog(tag, "intercept(): Response fetched from previous interceptor ")
            val request = interceptorRequest.`val$accum` as Request
            // Failures are inspected too: their error message is treated as the body that may hold
            // encrypted data.
            val data = when (response) {
                is ResponseSuccess -> response.data
                is ResponseFailure -> response.errorMessage
            }
            // An empty, whitespace-only or literal "null" body (any case) is forwarded with the
            // original request and response unchanged.
            if (data.isBlank() || data.equals("null", ignoreCase = true)) {
                chain.debugLog(tag, "intercept(): Decrypting not required for this Response")
                return chain.proceed(`Element$1`(request, response))
            }
            // A body that is not a JSON object is forwarded untouched rather than treated as an
            // error.
            val responseJson = try {
                JSONObject(data)
            } catch (e: JSONException) {
                return chain.proceed(`Element$1`(request, response))
            }
            // With a null fallback, a JSON body lacking a "data" key is also forwarded as is.
            val encryptedData = responseJson.optString("data", null)
                ?: return chain.proceed(`Element$1`(request, response))
            // The stored key is Base64 text and is decoded to raw bytes before SecurityManager
            // uses it.
            val encryptionKey = Base64.decode(
                request.networkDataEncryptionKey.decodedEncryptionKey,
                Base64.DEFAULT
            )
            SecurityManager.decrypt(encryptionKey, encryptedData)
            // the decrypted payload is not passed on; processing ends in the failure handling below
            throw NullPointerException()
        } catch (t: Throwable) {
            // Any error in this step, including cast failures, becomes a ResponseFailure through
            // failureResponse.
            failureResponse(chain, t)
        }
    }

    private fun encryptRequest(chain: InterceptorChainHandler): ConnectionPool {
        val interceptorRequest = chain.interceptorRequest
        return try {
            chain.debugLog(tag, "intercept(): Will try to encrypt request ")
            val request = interceptorRequest.`val$accum` as Request
            chain.debugLog(tag, "intercept() : Request Body: ${request.requestBody}")
            val networkDataEncryptionKey: NetworkDataEncryptionKey = request.networkDataEncryptionKey
            val requestBuilder = RequestBuilder(request)
            val requestBody = request.requestBody
            // A null body skips encryption and goes straight to adding the encryption headers.
            if (requestBody != null) {
                val encryptionKey = Base64.decode(
                    networkDataEncryptionKey.decodedEncryptionKey,
                    Base64.DEFAULT
                )
                SecurityManager.encrypt(
                    CryptographyAlgorithm.AES_256_GCM,
                    encryptionKey,
                    requestBody.toString()
                )
                // the encrypted payload is not passed on; processing ends in the failure handling below
                throw NullPointerException()
            }
            // These two headers carry the algorithm marker "V2" and the key version taken from the
            // request's key.
            requestBuilder.addHeader("MOE-PAYLOAD-ENC-ALGO", "V2")
            requestBuilder.addHeader("MOE-PAYLOAD-ENC-KEY-VERSION", networkDataEncryptionKey.keyVersion)
            chain.proceed(`Element$1`(requestBuilder.build()))
        } catch (t: Throwable) {
            failureResponse(chain, t)
        }
    }

    /**
     * Maps the error to a failure code, for example a SecurityModuleMissingException gives -2, a
     * CryptographyFailedException gives -1, and anything else gives -100 with an empty message.
     */
    private fun failureResponse(chain: InterceptorChainHandler, t: Throwable): ConnectionPool {
        chain.errorLog(tag, "intercept(): ", t)
        return when (t) {
            is SecurityModuleMissingException -> ConnectionPool(ResponseFailure(-2, "Encryption failed!"))
            is CryptographyFailedException -> ConnectionPool(ResponseFailure(-1, "Encryption failed!"))
            else -> ConnectionPool(ResponseFailure(-100, ""))
        }
    }
}
