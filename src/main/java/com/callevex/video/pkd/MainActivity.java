/*
 * Shows a list of video categories loaded from the category URL in Config_app and sends the user
 * onward: tapping a category opens Catagery_list with its name under the "key" extra, the button
 * opens FavouritVideos and the search menu item opens Searchvideos. CategoryApi fetches the URL in
 * the background and parses the body as a JSON array into cat_list. Back on the UI thread it hides
 * the progress bar and binds cat_list to the list view. The task and the row click handler share
 * cat_list, and the handler reads it by row position.
 */
package com.callevex.video.pkd;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends AppCompatActivity {
    ListView lv;
    ProgressBar pro;
    Button favourit_btn;
    /**
     * Filled by CategoryApi. Row positions in the list view index into it, because the adapter is
     * built over this same list.
     */
    ArrayList<String> cat_list = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        lv = (ListView) findViewById(R.id.listView);
        pro = (ProgressBar) findViewById(R.id.progressBar3);
        favourit_btn = (Button) findViewById(R.id.button2);

        favourit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent appints = new Intent(MainActivity.this, FavouritVideos.class);
                startActivity(appints);
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent appints = new Intent(MainActivity.this, Catagery_list.class);
                // The category string at the tapped row is what Catagery_list receives.
                appints.putExtra("key", cat_list.get(position));
                startActivity(appints);
            }
        });

        Config_app config = new Config_app();
        // Loading starts at creation, and the list view stays empty until onPostExecute binds the
        // adapter.
        new CategoryApi().execute(config.video_api_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            Intent appints = new Intent(this, Searchvideos.class);
            startActivity(appints);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class CategoryApi extends AsyncTask<String, String, String> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private boolean failed;

        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared before each load so a repeated fetch does not append the categories a second
            // time.
            cat_list.clear();
            pro.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... urls) {
            try {
                HttpGet httpget = new HttpGet(urls[0]);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler throws an IOException subclass for a status of 300 or
                // higher, so such a response lands in the first catch and sets failed.
                Content = Client.execute(httpget, responseHandler);
                JSONArray cats = new JSONArray(Content);
                for (int i = 0; i < cats.length(); i++) {
                    // If a JSONException stops the loop midway, the categories added before it
                    // stay in cat_list.
                    cat_list.add(cats.getString(i));
                }
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            } catch (JSONException e) {
                e.printStackTrace();
                failed = true;
            }
            return Content;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pro.setVisibility(View.GONE);
            // The adapter is set even after a failure, so the list shows whatever cat_list holds,
            // possibly nothing.
            lv.setAdapter(new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, cat_list));
            if (failed) {
                Toast.makeText(MainActivity.this, "Unable to load categories", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
