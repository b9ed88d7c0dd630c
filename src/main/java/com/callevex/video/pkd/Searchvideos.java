/*
 * Runs a YouTube Data API search for the text typed in the auto-complete box and lists the results
 * as thumbnail rows that can be tapped. Each submitted query, and every result title, is saved
 * through Dbadopter, and those saved rows fill the box's suggestion list the next time the
 * activity is created. SearchVideosApi clears the activity's shared lists on the UI thread, fills
 * them from the JSON response on a background thread, then binds a SearchDisplayVideos adapter
 * over the titles and the ids cut out of thumbnail URLs. Tapping a row starts Watchvideo with that
 * title and id.
 */
package com.callevex.video.pkd;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Searchvideos extends AppCompatActivity {
    /**
     * Result lists shared between the activity and its inner classes; SearchVideosApi clears them
     * before each search and refills them in the background, so they hold the data of the last
     * search run.
     */
    ArrayList<String> lists = new ArrayList<String>();
    ArrayList<String> Video_idlists = new ArrayList<String>();
    ArrayList<String> title_list = new ArrayList<String>();
    ArrayList<String> ids_list = new ArrayList<String>();
    ArrayList<String> channel_title_list = new ArrayList<String>();
    ArrayList<Integer> counts = new ArrayList<Integer>();
    ArrayList<String> thumbnails_list = new ArrayList<String>();
    ArrayList<String> thumbnails_list_new = new ArrayList<String>();
    ArrayList<String> thumbnails_list_new_thums = new ArrayList<String>();
    ProgressBar pro;EditText search_box;ListView lv;
    FloatingActionButton fab;
    /**
     * Set from each response's nextPageToken; optString leaves it empty when the response has
     * none.
     */
    String nextPageToken;
    AutoCompleteTextView auto_serach;
    /**
     * Backing list for the suggestion adapter, filled from stored history in onCreate.
     */
    ArrayList<String> auto_search_list=new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchvideos);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        auto_serach=(AutoCompleteTextView)findViewById(R.id.autoCompleteTextView);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pro=(ProgressBar)findViewById(R.id.progressBar);
        search_box=(EditText)findViewById(R.id.editText5);
        lv=(ListView)findViewById(R.id.listView2);




        // Only the keyboard's search action starts a query; returning false for other actions
        // leaves them to default handling.
        auto_serach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handled = true;
                    // Spaces become %20 and newlines are dropped before the query is stored, so
                    // history holds the encoded form that History_dispay later decodes; for
                    // example "cat videos" is stored as "cat%20videos".
                    String mysearch=auto_serach.getText().toString().replace(" ","%20").replace("\n","");

                    Dbadopter db=new Dbadopter(Searchvideos.this);
                    db.open();
                    db.search_insert_data_list(mysearch);
                    db.close();
                    // The query is stored even when it is short; only queries of two or more
                    // characters after encoding reach the network.
                    if(mysearch.length()>1) {
                        // The raw box text, not mysearch, is percent-encoded by Uri.encode after
                        // newlines and pipes are stripped, and the request asks for up to 50
                        // results.
                        String apis = "https://www.googleapis.com/youtube/v3/search?part=snippet&q=" + Uri.encode(auto_serach.getText().toString().replace("\n","").replace("|","")) + "&maxResults=50&videoDuration=any&key=YOUR_API_KEY";

                        new SearchVideosApi().execute(apis.replace("\n", " ").replace(" ", "%20").replace("|", ""));
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Any view in the window supplies a token that lets the keyboard be hidden
                        // once the search has started.
                        imm.hideSoftInputFromWindow(search_box.getWindowToken(), 0);
                    }

                }
                return handled;
            }
        });

        auto_serach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String apis = null;
                if (s.length()>10) {
                    String mysearch = search_box.getText().toString().replace(" ", "%20");

                    apis = "https://www.googleapis.com/youtube/v3/search?part=snippet&q=" + mysearch + "&maxResults=50&key=YOUR_API_KEY";
                }

            }
        });


        // Loads stored search history; the adapter is attached before the loop but wraps the same
        // auto_search_list object, so the rows added below are the ones it offers as suggestions.
        // With no stored rows no adapter is attached.
        Dbadopter db=new Dbadopter(Searchvideos.this);
        db.open();
        Cursor count=db.get_serach_data_content();
        if(count.getCount()>0){
            ArrayAdapter<String> adapter = new ArrayAdapter<String>
                    (this,R.layout.auto_com_cust_llts_txt,R.id.text1,auto_search_list);
            auto_serach.setAdapter(adapter);

            if(count.moveToFirst()){
                do{
                    History_dispay(count);
                }while (count.moveToNext());
            }
        }
        count.close();
        db.close();


    }
    private void History_dispay(Cursor count) {
        // Column 1 of the history cursor holds the stored query; %20 is turned back into spaces so
        // suggestions read as typed, for example "cat%20videos" shows as "cat videos".
        String get_string = count.getString(1);
        auto_search_list.add(get_string.replace("%20"," ").replace("\n","").replace("|",""));

    }
    /**
     * indexOf returns the first matching position in ids_list, or -1 when str is absent or the
     * list is empty.
     */
    private int getCategoryPos(String str) {
        int pos = -1;

        pos = ids_list.indexOf(str);


        return pos;
    }

    /**
     * Adapter whose row count comes from the ids list, so the title list passed in must hold at
     * least as many entries; SearchVideosApi adds one title and one id per result item, keeping
     * both lengths equal.
     */
    private class SearchDisplayVideos extends BaseAdapter {

        ArrayList<String> get_title_list = new ArrayList<String>();
        ArrayList<String> get_ids_list = new ArrayList<String>();
        ArrayList<String> get_channel_title_list = new ArrayList<String>();
        LayoutInflater inflater;
        Context ctx;
        String url;

        public SearchDisplayVideos(Searchvideos activity, ArrayList<String> title_list, ArrayList<String> ids_list, ArrayList<String> channel_title_list) {
            get_title_list = title_list;
            get_ids_list = ids_list;
            get_channel_title_list = channel_title_list;
            ctx = activity;
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return get_ids_list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than list data; rows are looked up by position in
            // the lists.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so nothing is carried over from a previous row
            // view.
            View view = inflater.inflate(R.layout.search_vdo_cust_list, null);

            TextView ttl = (TextView) view.findViewById(R.id.textView7);
            ImageView imgs = (ImageView) view.findViewById(R.id.imageView4);

            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Semibold.otf");
            ttl.setTypeface(type);

            ttl.setText(get_title_list.get(position));


            String VIDEO_ID = get_ids_list.get(position);

            // Ids longer than 20 characters take the i.ytimg.com /i/<id>/1.jpg form that
            // doInBackground strips; shorter ones, such as an 11-character video id, use the
            // /vi/<id>/mqdefault.jpg thumbnail.
            if (VIDEO_ID.length() > 20) {
                url = "https://i.ytimg.com/i/" + VIDEO_ID + "/1.jpg";
            } else {
                url = "http://img.youtube.com/vi/" + VIDEO_ID + "/mqdefault.jpg";

            }

            ImageLoader imageLoader=ImageLoader.getInstance();
            int placeholder = R.drawable.play_video_thums;
            // The placeholder covers loading, empty URLs and failed loads; caching in memory and
            // on disk spares repeated downloads when rows are rebuilt.
            DisplayImageOptions options=new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .resetViewBeforeLoading(true)
                    .showImageForEmptyUri(placeholder)
                    .showImageOnFail(placeholder)
                    .showImageOnLoading(placeholder).build();
            imageLoader.displayImage(url,imgs,options);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Watchvideo receives the title under "ttls" and the id cut from the thumbnail
                    // URL under "vdoids".
                    Intent appints = new Intent(ctx, Watchvideo.class);
                    appints.putExtra("ttls", get_title_list.get(position));
                    appints.putExtra("vdoids", get_ids_list.get(position));
                    ctx.startActivity(appints);


                }
            });

            return view;
        }
    }
    private class SearchVideosApi extends AsyncTask<String, String, String> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;


        String Datainjsonobject;
        JSONArray pages, pages_sec,pages_sec_new,pages_sec_new_thum_url_array;
        JSONArray pages_third;
        ProgressDialog dialog = new ProgressDialog(Searchvideos.this);
        String thumbnailss_thums, getids;
        JSONObject OBJ2, OB3, new_jObject;
        String vdos_ttls = null;


        /**
         * Runs on the UI thread before the request: detaching the adapter first keeps the list
         * view from reading the shared lists while they are emptied, and thumbnailss_thums is
         * reset to "" so a response with no items still returns a non-null result.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            lv.setAdapter(null);
            lists.clear();
            Video_idlists.clear();
            title_list.clear();
            ids_list.clear();
            thumbnails_list.clear();
            channel_title_list.clear();
            thumbnails_list.clear();
            thumbnails_list_new_thums.clear();
            thumbnails_list_new.clear();
            thumbnailss_thums = "";


            pro.setVisibility(View.VISIBLE);

        }

        protected String doInBackground(String... urls) {

            try {
                HttpGet httpget = new HttpGet(urls[0]);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string and throws an IOException
                // subtype for non-success statuses, which the catch below turns into a null
                // result.
                Content = Client.execute(httpget, responseHandler);
                JSONObject jObject = new JSONObject(Content);
                Datainjsonobject = jObject.getString("items");
                nextPageToken = jObject.optString("nextPageToken");
                pages = new JSONArray(Datainjsonobject);
                int i;
                // Each item's snippet object is kept as JSON text so the next loop can parse it
                // again.
                for (i = 0; i < pages.length(); i++) {
                    new_jObject = pages.getJSONObject(i);
                    getids = new_jObject.getString("id");
                    String snippet = new_jObject.getString("snippet");
                    lists.add(snippet);

                }

                // String.valueOf on the list joins the snippet texts as "[{...}, {...}]", which
                // parses as a JSON array because each element is itself an object literal; the
                // same step is used for the thumbnails and default-thumbnail lists below.
                pages_sec = new JSONArray(String.valueOf(lists));

                for (i = 0; i < pages_sec.length(); i++) {

                    new_jObject = pages_sec.getJSONObject(i);
                    String title = new_jObject.getString("title");
                    final String channel_ttls = new_jObject.getString("channelTitle");
                    title_list.add(title);
                    channel_title_list.add(channel_ttls);

                    // Every result title is also saved to search history, so titles later show up
                    // as suggestions; the database is opened and closed once per item.
                    Dbadopter db=new Dbadopter(Searchvideos.this);
                    db.open();
                    db.search_insert_data_list(title);
                    db.close();

                    String thumbnails = new_jObject.getString("thumbnails");
                    thumbnails_list.add(thumbnails);


                }


                pages_sec_new = new JSONArray(String.valueOf(thumbnails_list));

                for (i = 0; i < pages_sec_new.length(); i++) {

                    new_jObject = pages_sec_new.getJSONObject(i);
                    // Only the default-size thumbnail object of each result is kept.
                    String thumbnailss = new_jObject.getString("default");
                    thumbnails_list_new.add(thumbnailss);


                }

                pages_sec_new_thum_url_array = new JSONArray(String.valueOf(thumbnails_list_new));

                // strip the thumbnail URL down to the video or channel id
                for (i = 0; i < pages_sec_new_thum_url_array.length(); i++) {

                    new_jObject = pages_sec_new_thum_url_array.getJSONObject(i);
                    thumbnailss_thums = new_jObject.getString("url");
                    thumbnailss_thums = thumbnailss_thums.replace("\\", "");
                    thumbnailss_thums = thumbnailss_thums.replace("https://i.ytimg.com/vi/", "").replace("/default.jpg", "");
                    thumbnailss_thums = thumbnailss_thums.replace("https://i.ytimg.com/i/", "").replace("/1.jpg", "");
                    thumbnails_list_new_thums.add(thumbnailss_thums);
                }

            } catch (IOException e) {
                e.printStackTrace();
                // On a network or JSON failure null is returned, and onPostExecute then leaves the
                // list view without an adapter.
                return null;

            } catch (JSONException e) {
                e.printStackTrace();
                return null;

            }


            // The result carries only the last stripped id; onPostExecute uses it just as a null
            // check and reads the rows from the shared lists.
            return thumbnailss_thums;
        }


        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pro.setVisibility(View.GONE);


            // The activity title shows the query whether or not the request succeeded.
            setTitle(auto_serach.getText().toString());
            search_box.setText("");

            if (result != null) {

                // The stripped ids, not raw API ids, are passed as the adapter's id list.
                SearchDisplayVideos adpts = new SearchDisplayVideos(Searchvideos.this, title_list, thumbnails_list_new_thums, channel_title_list);
                adpts.notifyDataSetChanged();
                lv.setAdapter(adpts);
                lv.invalidate();

            }


        }

    }
}
