/*
 * Runtime annotation on a method that describes one request. It names the argument names, the
 * result class, the methods to call with the result and on error, the path, the HTTP method (post
 * by default) and the base URL.
 */
package com.melnetix.myhttp;

import com.melnetix.util.Constance;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口描述：参数名、返回类型、回调方法名、地址与请求方式
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HttpRequest {
    String[] arguments();

    Class<?> resultClass();

    String refreshMethod();

    String reFreshErrorMethod() default "";

    String urlMethod() default "";

    String method() default "post";

    String baseURL() default Constance.BASE_URL + "/";
}
