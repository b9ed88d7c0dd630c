/*
 * When Firebase refreshes the messaging token, reads the new token and the device's ANDROID_ID. It
 * reports both to a push backend in one HTTP GET, run on an AsyncTask so no network work happens
 * on the main thread. registerToken is called but does nothing, and the server's reply is fetched
 * and then discarded.
 */
package com.callevex.video.pkd;

import android.os.AsyncTask;
import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FirebaseInstanceIDService";



    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        registerToken(refreshedToken);
        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        sendRegistrationToServer(refreshedToken,android_id);
    }


    /**
     * A one-shot GET task that takes the URL as params[0].
     */
    private class Sendtokens extends AsyncTask<String, String, String> {

        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * BasicResponseHandler throws HttpResponseException, an IOException, for status codes of
         * 300 and above. That error is caught here, as are network failures, and the task then
         * returns null because Content was never set.
         */
        @Override
        protected String doInBackground(String... params) {
            try {

                HttpGet httpget = new HttpGet(params[0]);


                ResponseHandler<String> responseHandler = new BasicResponseHandler();


                Content = Client.execute(httpget, responseHandler);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return Content;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }



    private void registerToken(String token) {

    }


    private void sendRegistrationToServer(String token,String android_id) {
        Sendtokens tokens = new Sendtokens();
        // The token and device id are concatenated directly into the query string, alongside fixed
        // app, package and status values.
        String url ="http://app-backend.example/push/fire/index?T="+token+"&app=Play-video&pkg=com.callevex.video.pkd&device_id="+android_id+"&status=ok";
        tokens.execute(url);
    }

}
