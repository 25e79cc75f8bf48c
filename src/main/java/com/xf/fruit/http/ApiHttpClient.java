/*
 * Wraps one shared AsyncHttpClient for the app's API calls, which callers look up as a system
 * service under a custom name instead of building their own. getInstance asks the given context
 * first and then its application context. The constructor sets up the inner client so that each
 * request runs with its own HttpContext layered over the shared one. The get and post helpers that
 * take params add an AppKey entry before sending.
 */
package com.xf.fruit.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class ApiHttpClient {
    private AsyncHttpClient mHttpClient;

    public static final String APIHTTPCLIENT_SERVICE = "com.xf.fruit.http.ApiHttpClient";

    /**
     * Works only if some context's getSystemService answers this name. When neither context does,
     * it throws IllegalStateException instead of returning null, so callers such as LoginDialog
     * fail when they are built.
     */
    public static ApiHttpClient getInstance(Context context) {
        ApiHttpClient httpClient = (ApiHttpClient) context.getSystemService(APIHTTPCLIENT_SERVICE);
        if (httpClient == null) {
            httpClient = (ApiHttpClient) context.getApplicationContext().getSystemService(
                    APIHTTPCLIENT_SERVICE);
        }
        if (httpClient == null) {
            throw new IllegalStateException("ApiHttpClient not available");
        }
        return httpClient;
    }

    public ApiHttpClient(Context context) {
        mHttpClient = new AsyncHttpClient() {
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                    HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                    Context context) {
                // Requests that run at once each get their own context over the shared one, so that
                // none reads another's connection from it after that one is released.
                return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
                        contentType, responseHandler, context);
            }
        };
    }

    /**
     * Sends no params and no AppKey. It passes a null Android context, so the request is not tied
     * to any context for later cancellation.
     */
    public RequestHandle get(String PATH, ResponseHandlerInterface responseHandler) {
        return mHttpClient.get(null, PATH, null, responseHandler);
    }

    public RequestHandle get(String PATH, RequestParams params,
                             ResponseHandlerInterface responseHandler) {
        // Changes the caller's params object in place. A null params throws NullPointerException
        // here, and reusing the same object adds AppKey a second time.
        params.add("AppKey", "YOUR_APP_KEY");
        return mHttpClient.get(null, PATH, params, responseHandler);
    }

    public RequestHandle post(String PATH, RequestParams params,
                              ResponseHandlerInterface responseHandler) {
        params.add("AppKey", "YOUR_APP_KEY");
        // Uses the post overload that takes no context, so, like get, the request is not grouped
        // under a context.
        return mHttpClient.post(PATH, params, responseHandler);
    }
}
