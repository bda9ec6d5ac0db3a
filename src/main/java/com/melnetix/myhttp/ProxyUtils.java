/*
 * Lazily creates one dynamic proxy for IHttpService, backed by HttpProxyInvocation. The method is
 * synchronized, so concurrent first calls still end up sharing a single instance.
 */
package com.melnetix.myhttp;

import java.lang.reflect.Proxy;

/**
 * 接口代理
 */
public class ProxyUtils {

    private static IHttpService httpProxy;

    public static synchronized IHttpService getHttpProxy() {
        if (httpProxy == null) {
            httpProxy = (IHttpService) Proxy.newProxyInstance(IHttpService.class.getClassLoader(),
                    new Class[]{IHttpService.class}, new HttpProxyInvocation());
        }
        return httpProxy;
    }
}
