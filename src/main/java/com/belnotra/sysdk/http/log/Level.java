package com.belnotra.sysdk.http.log;

public enum Level {
    /**
     * No logs.
     */
    NONE, // 不记录日志

    /**
     * Logs request and response lines.
     *
     * <p>Example:
     * <pre>{@code
     * --> POST /greeting http/1.1 (3-byte body)
     *
     * <-- 200 OK (22ms, 6-byte body)
     * }</pre>
     * <p>
     * 用于记录请求行和响应行
     */
    BASIC, // 记录请求和响应行
    /**
     * Logs request and response lines and their respective headers.
     *
     * <p>Example:
     * <pre>{@code
     * --> POST /greeting http/1.1
     * Host: example.com
     * Content-Type: plain/text
     * Content-Length: 3
     * --> END POST
     *
     * <-- 200 OK (22ms)
     * Content-Type: plain/text
     * Content-Length: 6
     * <-- END HTTP
     * }</pre>
     * <p>
     * 用于记录请求行及其头行和响应行及其头行
     */
    HEADERS, // 记录请求和响应行和它们的头
    /**
     * Logs request and response lines and their respective headers and bodies (if present).
     *
     * <p>Example:
     * <pre>{@code
     * --> POST /greeting http/1.1
     * Host: example.com
     * Content-Type: plain/text
     * Content-Length: 3
     *
     * Hi?
     * --> END GET
     *
     * <-- 200 OK (22ms)
     * Content-Type: plain/text
     * Content-Length: 6
     *
     * Hello!
     * <-- END HTTP
     * }</pre>
     * <p>
     * 记录请求和响应的行及其头和主体
     */
    BODY  // 记录请求和响应的行及其头和主体
}
