/*
 * Login screen that sends the entered mobile number and password to a URL built by
 * Config_app.login and lets the user into MainActivity when the server replies with the body "ok".
 * Appprefs holds the status that skips this screen: a successful login or a tap on skip stores
 * "ok", and onCreate checks for it and forwards straight to MainActivity. parser_box validates
 * input before Loginpanel runs the request on a background thread.
 */
package com.callevex.video.pkd;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class Sp_Two extends AppCompatActivity {
    EditText username, password;
    Button login_btn;
    TextView register,skip;
    Appprefs prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp__two);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Login");
        toolbar.setVisibility(View.GONE);

        skip=(TextView) findViewById(R.id.skip);
        // The listener uses prefs, which is assigned a few lines below; that is in time because
        // clicks are delivered only after onCreate returns.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.insert_data("ok");
                Intent appints = new Intent(Sp_Two.this, MainActivity.class);
                startActivity(appints);
                finish();
            }
        });

        prefs=new Appprefs(this);
        String get_status=prefs.getsts();
        // A stored "ok" sends the user on to MainActivity; finish() does not stop onCreate, so the
        // views below are still wired up.
        if(get_status.equals("ok")){
            Intent appints = new Intent(this, MainActivity.class);
            startActivity(appints);
            finish();
        }

        username = (EditText) findViewById(R.id.editText);
        password = (EditText) findViewById(R.id.editText2);
        login_btn = (Button) findViewById(R.id.button);
        register = (TextView) findViewById(R.id.textView3);

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent appints = new Intent(Sp_Two.this, Register.class);
                startActivity(appints);
            }
        });

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parser_box(username.getText().toString(), password.getText().toString());
            }
        });
    }

    /**
     * Checks run in order and only the first failing one is shown: fewer than 10 characters, one
     * of the listed numbers, then an empty password. For example "98765" gets the first message
     * whatever the password.
     */
    private void parser_box(String mobile, String pass) {
        if(mobile.length()<10){
            error("Error","Please enter your mobile number");
        }else if(mobile.equalsIgnoreCase("1234567890") || mobile.equalsIgnoreCase("9876543210")
                || mobile.equalsIgnoreCase("321456987") || mobile.equalsIgnoreCase("963258741")
                || mobile.equalsIgnoreCase("1597536541")){
            error("Error","Please enter your correct mobile number");
        }
        else if(pass.length()<1){
            error("Error","Please enter your password");
        }else {
            Config_app config = new Config_app();
            String final_api = config.login(mobile, pass);
            // Spaces in the built URL are replaced with %20 before the request.
            new Loginpanel().execute(final_api.replace(" ", "%20"));
        }
    }
    /**
     * Shows a cancelable alert with the given title and message and a CLOSE button that dismisses
     * it.
     */
    void error(String ttl,String msg){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage(msg);
        builder1.setTitle(ttl);
        builder1.setIcon(R.drawable.error);
        builder1.setCancelable(true);
        builder1.setPositiveButton(
                "CLOSE",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    private class Loginpanel extends AsyncTask<String, String, String> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        ProgressDialog dialog = new ProgressDialog(Sp_Two.this);

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("please wait..");
            dialog.setCancelable(true);
            // Back cancels the dialog but a touch outside does not; cancelling only hides it and
            // does not stop the request.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        protected String doInBackground(String... urls) {

            try {
                HttpGet httpget = new HttpGet(urls[0]);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // A non-success status makes BasicResponseHandler throw an IOException subtype, so
                // both that and a network failure leave Content null.
                Content = Client.execute(httpget, responseHandler);

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                // The client's connections are shut down after every request, so each Loginpanel
                // instance serves one call.
                Client.getConnectionManager().shutdown();
            }
            return Content;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();

            // The body must equal "ok" or "error" exactly; anything else, including null or a body
            // with trailing whitespace, gets the generic message.
            if (result != null && result.equals("ok")) {

                prefs.insert_data("ok");
                Intent appints = new Intent(Sp_Two.this, MainActivity.class);
                startActivity(appints);
                finish();

            } else if (result != null && result.equals("error")) {
                error("Invalid","Invalid username or password");

            }else {
                error("Error","Something wrong please try after some time");
            }

        }
    }

}
