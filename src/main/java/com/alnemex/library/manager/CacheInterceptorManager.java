package com.alnemex.library.manager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Http请求缓存拦截器
 */
public class CacheInterceptorManager implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try
        {
            // Only the response headers are changed; the request goes on down the chain unchanged.
            Response response = chain.proceed(request);
            if (OkHttpManager.isNetworkAvailable())
            {
                //启用缓存需要增加的header设置，缓存失效时间等
                response = response.newBuilder().removeHeader("pragma").header("Cache-Control", "max-age=600").build();
            }
            else
            {
                //离线时请求处理方式
                response = response.newBuilder()
                        //只使用本地的
                        .header("Cache-Control", "public, only-if-cached, max-stale=2419200")
                        .build();
            }
            return response;
        }
        catch (Exception e)
        {
            // Prints the trace before rethrowing, so the failure is both logged and still reported
            // to the caller.
            e.printStackTrace();
            // Every exception is passed on to the HTTP client as an IOException.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

}
