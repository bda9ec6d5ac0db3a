/*
 * Logs each OkHttp call as two entries: one for the request before it is sent, and one for the
 * response or failure afterwards. Each entry is built in a StringBuilder and written with a single
 * Platform log call. The interceptor keeps a reference to its Builder and reads the level, tags
 * and log type from it on every call. BASIC gives only the request and status lines, any other
 * active level adds headers, and BODY also adds both bodies.
 */
package com.belnotra.sysdk.http.log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.platform.Platform;
import okio.Buffer;

/**
 * 网络请求日志拦截器，按 {@link Level} 打印请求/响应的行、头和内容。
 * 响应内容通过 peekBody 读取，不影响后续解析。
 */
public class LoggingInterceptor implements Interceptor {

    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = builder.level;
        // loggable defaults to false, so a Builder without loggable(true) yields an interceptor
        // that passes requests straight through.
        if (!builder.loggable || level == Level.NONE) {
            return chain.proceed(request);
        }

        StringBuilder req = new StringBuilder();
        req.append("--> ").append(request.method()).append(' ').append(request.url());
        if (level != Level.BASIC) {
            appendHeaders(req, request.headers());
        }
        RequestBody requestBody = request.body();
        if (level == Level.BODY && requestBody != null) {
            // The request body is written into an in-memory Buffer and read as UTF-8 text,
            // whatever its content type.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            req.append('\n').append(buffer.readUtf8());
        }
        req.append("\n--> END ").append(request.method());
        log(builder.requestTag, req.toString());

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log(builder.responseTag, "<-- HTTP FAILED: " + e);
            throw e;
        }
        // Only the time spent in proceed is measured; for example, 250,000,000 ns logs as 250ms.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        StringBuilder resp = new StringBuilder();
        resp.append("<-- ").append(response.code());
        if (!response.message().isEmpty()) {
            resp.append(' ').append(response.message());
        }
        // response.request() is the request OkHttp finally sent, which can differ from the
        // original one after redirects.
        resp.append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)");
        if (level != Level.BASIC) {
            appendHeaders(resp, response.headers());
        }
        if (level == Level.BODY && HttpHeaders.hasBody(response)) {
            // Long.MAX_VALUE means the whole response body is copied into memory for logging.
            ResponseBody peek = response.peekBody(Long.MAX_VALUE);
            resp.append('\n').append(peek.string());
        }
        resp.append("\n<-- END HTTP");
        log(builder.responseTag, resp.toString());
        return response;
    }

    private static void appendHeaders(StringBuilder sb, Headers headers) {
        for (int i = 0, count = headers.size(); i < count; i++) {
            sb.append('\n').append(headers.name(i)).append(": ").append(headers.value(i));
        }
    }

    private void log(String tag, String msg) {
        Platform.get().log(builder.type, tag + ": " + msg, null);
    }

    /**
     * build() passes this Builder itself, so changing it after build() changes what an existing
     * interceptor logs.
     */
    public static class Builder {
        private boolean loggable;
        private Level level = Level.BASIC;
        private int type = Platform.INFO;
        private String requestTag = "LoggingI";
        private String responseTag = "LoggingI";

        /**
         * @param loggable 为 false 时不打印任何日志
         */
        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        /**
         * Passing null makes the level neither NONE, BASIC nor BODY, so headers are logged but
         * bodies are not.
         */
        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /**
         * @param type 日志级别，如 Platform.INFO
         */
        public Builder log(int type) {
            this.type = type;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
