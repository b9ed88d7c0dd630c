/*
 * Registers an account. The button builds a request URL from the mobile, password and email fields
 * through Config_app.register, and Registerpanel sends it as an HTTP GET while a non-cancelable
 * progress dialog covers the screen. The response body decides the outcome. "ok" shows a success
 * dialog whose CLOSE button finishes the activity, and "error" reports that the number can't be
 * registered. Anything else, including no response, shows a generic error. message builds each
 * dialog, and its done flag decides whether closing it leaves the screen.
 */
package com.callevex.video.pkd;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Register extends AppCompatActivity {
    EditText mobile, password, email;
    Button register_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Register");

        mobile = (EditText) findViewById(R.id.editText3);
        password = (EditText) findViewById(R.id.editText4);
        email = (EditText) findViewById(R.id.editText6);
        register_btn = (Button) findViewById(R.id.button3);

        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config_app config = new Config_app();
                String final_api = config.register(mobile.getText().toString(), password.getText().toString(),
                        email.getText().toString(), "Play-video");
                // Only spaces are encoded; the rest of the field text goes into the URL unchanged.
                new Registerpanel().execute(final_api.replace(" ", "%20"));
            }
        });
    }

    /**
     * done is final so the anonymous listener can read it. When it is true, closing the dialog
     * also finishes the activity and returns to the previous screen.
     */
    void message(String ttl, String msg, final boolean done) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(msg);
        builder1.setTitle(ttl);
        builder1.setCancelable(true);
        builder1.setPositiveButton(
                "CLOSE",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (done) {
                            finish();
                        }
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    private class Registerpanel extends AsyncTask<String, String, String> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        /**
         * Created with the activity as context when the task object is built, which is before
         * execute runs onPreExecute.
         */
        ProgressDialog dialog = new ProgressDialog(Register.this);

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("please wait..");
            // Non-cancelable, so the user cannot dismiss it while the request is in flight.
            dialog.setCancelable(false);
            dialog.show();
        }

        protected String doInBackground(String... urls) {
            try {
                HttpGet httpget = new HttpGet(urls[0]);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                Content = Client.execute(httpget, responseHandler);
            } catch (IOException e) {
                // On any IOException, including a status of 300 or higher from
                // BasicResponseHandler, Content stays null and onPostExecute takes the generic
                // error branch.
                e.printStackTrace();
            }
            return Content;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // The null checks come first because a failed request returns null.
            if (result != null && result.equals("ok")) {
                message("Registered", "Your account is ready, please login", true);
            } else if (result != null && result.equals("error")) {
                message("Error", "This mobile number can't be registered", false);
            } else {
                message("Error", "Something wrong please try after some time", false);
            }
        }
    }
}
