/*
 * Intercepts outgoing RestTemplate calls to log every request before it is sent and, for error
 * statuses, the response status and headers. intercept calls traceRequest, hands the request on to
 * the execution chain, and calls traceResponse only when the status code is above 299. A 2xx
 * response therefore leaves only the request in the log.
 */
package com.raldanix.shifternetzwerk.service

import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.Charset
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.http.HttpRequest
import org.springframework.http.client.ClientHttpRequestExecution
import org.springframework.http.client.ClientHttpRequestInterceptor
import org.springframework.http.client.ClientHttpResponse

class RestTemplateLoggingInterceptor : ClientHttpRequestInterceptor {
    override fun intercept(request: HttpRequest, body: ByteArray, execution: ClientHttpRequestExecution): ClientHttpResponse {
        traceRequest(request, body)
        val response = execution.execute(request, body)
        // A raw status of 300 or more, redirects included, is traced; 299 is not.
        if (response.rawStatusCode > 299) {
            traceResponse(response)
        }
        return response
    }

    private fun traceRequest(request: HttpRequest, body: ByteArray) {
        log.info("===========================request begin================================================")
        log.info("URI         : {}", request.uri)
        log.info("Method      : {}", request.method)
        log.info("Headers     : {}", request.headers)
        // Bodies under 10000 bytes are logged as text in the platform default charset, while a
        // 12000-byte upload logs only its size, 12000.
        if (body.size < 10000) {
            val charset = Charset.defaultCharset()
            log.info("Request body: {}", String(body, charset))
        } else {
            log.info("Request body size {}", body.size)
        }
        log.info("==========================request end================================================")
    }

    private fun traceResponse(response: ClientHttpResponse) {
        val inputStringBuilder = StringBuilder()
        // Reads the whole response body as UTF-8 into the builder, line by line, ending each line
        // with a newline.
        val bufferedReader = BufferedReader(InputStreamReader(response.body, "UTF-8"))
        var line = bufferedReader.readLine()
        while (line != null) {
            inputStringBuilder.append(line)
            inputStringBuilder.append('\n')
            line = bufferedReader.readLine()
        }
        log.info("============================response begin==========================================")
        log.info("Status code  : {}", response.statusCode)
        log.info("Status text  : {}", response.statusText)
        log.info("Headers      : {}", response.headers)
        log.info("=======================response end=================================================")
    }

    companion object {
        val log: Logger = LoggerFactory.getLogger(RestTemplateLoggingInterceptor::class.java)
    }
}
