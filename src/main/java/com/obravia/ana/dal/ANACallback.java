/*
 * Adapts OkHttp's raw callback into a typed one. The response body is read to a string, parsed
 * with Gson into mType, and handed to the abstract onResponse(T). With a Context, delivery is
 * posted to that context's main looper; without one, it runs on OkHttp's callback thread. Failures
 * other than a cancel, and any read or parse error, arrive as onResponse(null).
 */
package com.obravia.ana.dal;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public abstract class ANACallback<T> implements Callback {

    protected final Handler mHandler;

    /**
     * Created inside a generic class, this token captures the type variable T rather than a
     * concrete class. Callers therefore replace it through setTypeToken before the request runs,
     * as ANAWebClient does.
     */
    protected Type mType = new TypeToken<T>() {
    }.getType();

    public ANACallback(Context c) {
        mHandler = c != null ? new Handler(c.getMainLooper()) : null;
    }

    @Override
    public void onFailure(Request request, final IOException e) {
        // Catch conditions where the user cancels a call asynchronously
        // And ignore doing anything
        String eMessage = e.getMessage();
        if (eMessage != null && eMessage.equalsIgnoreCase("canceled")) {
            return;
        }

        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The cast selects the abstract onResponse(T) overload. A bare null would
                    // resolve to onResponse(Response) instead.
                    onResponse((T) null);
                }
            });
        } else {
            onResponse((T) null);
        }
    }

    @Override
    public void onResponse(Response response) throws IOException {

        // Parsing happens here on the callback thread, before any posting, so only the finished
        // object crosses to the main looper.
        final T responseObj = deserialize(response.body());
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onResponse(responseObj);
                }
            });
        } else {
            onResponse(responseObj);
        }
    }

    protected T deserialize(ResponseBody response) {

        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(response.byteStream()));

            StringBuilder sb = new StringBuilder();
            String line;

            // Lines are concatenated without separators, which is fine because JSON needs none
            // between tokens.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            com.google.gson.Gson gson = new com.google.gson.Gson();
            return gson.fromJson(sb.toString(), mType);
        } catch (Exception ex) {
            ex.getMessage();
            return null;
        }
    }

    protected void setTypeToken(Type type) {
        mType = type;
    }

    public abstract void onResponse(T response);
}
