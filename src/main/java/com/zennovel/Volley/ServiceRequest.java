/*
 * Sends HTTP requests through Volley and hands each result to a ServiceListener.
 * makeServiceRequest builds a StringRequest whose form parameters come from the caller's map,
 * gives it a 90-second policy with no retries and adds it to AppController's shared queue. A
 * successful body goes to onCompleteListener as a raw string. On failure, authentication and parse
 * errors also show a Toast, and then onErrorListener runs. The request and the listener are kept
 * in fields, so cancelRequest targets the latest request, and a second call on the same instance
 * sends the callbacks of both requests to the newer listener.
 */
package com.zennovel.Volley;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ServiceRequest {

    /**
     * Read when a callback fires, not when the request is built, so it always names the listener
     * passed to the most recent makeServiceRequest call.
     */
    private ServiceListener mServiceListener;

    private Context context;

    /**
     * Holds the request from the latest makeServiceRequest call and is replaced by each call.
     */
    private StringRequest stringRequest;



    /**
     * The context is used for the Toasts in the error callback and for getCacheDir.
     */
    public ServiceRequest (Context context) {
        this.context = context;

    }

    public File getCacheDir() {
        return context.getCacheDir();
    }

    private String userID="";

    private String gcmID="";



    /**
     * Does nothing before the first makeServiceRequest call; after that it cancels only the
     * request stored by the latest call.
     */
    public void cancelRequest()
    {if (stringRequest!=null){
        stringRequest.cancel();}
    }



    /**
     * The param map is returned from getParams when Volley builds the request, so changes the
     * caller makes to the map before the request is sent are included in it.
     */
    public void makeServiceRequest(String url, int method, final HashMap<String, String> param, final ServiceListener serviceListener) {

        mServiceListener = serviceListener;

        stringRequest = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d(ServiceRequest.class.toString(), "Response------->" + response);
                        try {
                            // The listener is called before any JSON parsing, so it receives every
                            // successful body, JSON or not. Anything it throws is caught below and
                            // logged.
                            mServiceListener.onCompleteListener(response);
                            JSONObject responseObject = new JSONObject(response);
                            if(responseObject.has("is_dead")){

                            }

                        } catch (Exception je) {
                            Log.e(ServiceRequest.class.toString(), "Error handling response", je);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                            } else if (error instanceof AuthFailureError) {
                                Toast.makeText(context, "AuthFailureError", Toast.LENGTH_LONG).show();

                            } else if (error instanceof ServerError) {

                            } else if (error instanceof NetworkError) {

                            } else if (error instanceof ParseError) {
                                Toast.makeText(context, "ParseError", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {

                        }

                        // Runs after the type checks for every error, including the types that
                        // show nothing and the case where showing a Toast throws.
                        mServiceListener.onErrorListener();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return param;
            };
        };

        int socketTimeout = 0;//0 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        stringRequest.setShouldCache(true);

        // Replaces the policy set a few lines above, so each request gets a single attempt with a
        // 90000 ms (90 s) timeout and no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);

    }





    /**
     * onErrorListener carries no error details, so a caller learns only that the request failed.
     */
    public interface ServiceListener {

        public void onCompleteListener(String response);

        public void onErrorListener();

    }

}
