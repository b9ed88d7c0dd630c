/*
 * Shows a list of videos for the category string passed in the launching intent's "key" extra.
 * onCreate turns that key into a screen title and, through Webutubeapi, a request URL, then runs
 * SearchVideosApi at once or, for the key "Hot", only after the user agrees in a warning dialog.
 * SearchVideosApi downloads and parses the JSON response into the activity's list fields, and
 * SearchDisplayVideos renders those same list objects as rows. Tapping a row opens Watchvideo with
 * that row's title and id.
 */
package com.callevex.video.pkd;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class Catagery_list extends AppCompatActivity {

    ListView lv;
    ProgressBar pro;
    Webutubeapi websapis;
    /**
     * Holds each item's raw "snippet" JSON text, which doInBackground later parses back as one
     * array.
     */
    ArrayList<String> lists = new ArrayList<String>();
    ArrayList<String> Video_idlists = new ArrayList<>();
    ArrayList<String> title_list = new ArrayList<>();
    ArrayList<String> ids_list = new ArrayList<>();
    ArrayList<String> channel_title_list = new ArrayList<>();
    ArrayList<Integer> counts = new ArrayList<>();
    ArrayList<String> thumbnails_list = new ArrayList<>();
    /**
     * Holds the JSON text of each "default" thumbnail object, which is parsed again to read its
     * "url".
     */
    ArrayList<String> thumbnails_list_new = new ArrayList<>();
    /**
     * Holds the id left after stripping each thumbnail URL; the adapter uses it as the row's video
     * id.
     */
    ArrayList<String> thumbnails_list_new_thums = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catagery_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lv = (ListView)findViewById(R.id.listView4);
        pro = (ProgressBar)findViewById(R.id.progressBar2);
        websapis = new Webutubeapi();
        Bundle extras = getIntent().getExtras();
        String getter = extras.getString("key");
        // The three keys below get a shorter display title; any other key is shown unchanged.
        if (getter.equalsIgnoreCase("Hot sexy kissing nude"))
        {
            setTitle("18+ Videos");
        }else if (getter.equalsIgnoreCase("hot Photoshoot"))
        {
            setTitle("Photoshoot");
        }else if (getter.equalsIgnoreCase("Hot Sizzling songs"))
        {
            setTitle("Hot Sizzling");
        }
        else
        {
            setTitle(getter);
        }
        // doInBackground uses the returned string as the URL of its HTTP GET.
        final String data = websapis.webapis(getter);
        // Only the key "Hot", in any case, waits on the warning dialog; every other key fetches
        // immediately.
        if (!getter.equalsIgnoreCase("Hot"))
        {
            new SearchVideosApi().execute(data);
        }else
        {
            Alert_dispalyer(data);
        }

    }

    private void Alert_dispalyer(final String in)
    {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Warning !");
        builder1.setIcon(R.mipmap.ic_launcher);
        builder1.setMessage("Dear use \n This catagery is for Adult users whos age is above 18+ We are not resposible for these vdeos because these are coming from youtube thease are 3rd part api intergation. So if you want to see this category please click on I Agree els Not Now");
        // Being cancelable, the dialog can be closed with back or an outside tap, which neither
        // fetches nor finishes and leaves the list empty.
        builder1.setCancelable(true);
        builder1.setPositiveButton(
                "I Agree",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id)
                    {
                        dialog.cancel();
                        // The fetch starts only on agreement, using the URL captured from
                        // onCreate.
                        new SearchVideosApi().execute(in);
                    }
                });
        builder1.setNegativeButton(
                "Not Now",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        // Declining closes the activity, returning to the previous screen.
                        finish();
                    }
                });
        final AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        boolean result;
        switch (item.getItemId())
        {
            // The search item opens Searchvideos; every other item, including the up arrow, is
            // left to the superclass.
            case R.id.search:
                searchbar();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    public void searchbar()
    {
        final Intent appints = new Intent(this, Searchvideos.class);
        startActivity(appints);
    }


    /**
     * Runs the GET off the main thread, fills the outer activity's lists in doInBackground, then
     * binds them to the ListView in onPostExecute.
     */
    private class SearchVideosApi extends AsyncTask<String, String, String> {
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        ProgressDialog dialog = new ProgressDialog(Catagery_list.this);
        String Datainjsonobject, getids;
        JSONArray pages, pages_sec, pages_sec_new, pages_sec_new_thum_url_array, pages_third;
        JSONObject OB3, OBJ2, new_jObject;
        String vdos_ttls = null, thumbnailss_thums;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing first makes a repeated run replace the rows instead of appending to them;
            // the adapter holds these same list objects.
            lists.clear();
            Video_idlists.clear();
            title_list.clear();
            ids_list.clear();
            thumbnails_list.clear();
            channel_title_list.clear();
            thumbnails_list.clear();
            thumbnails_list_new_thums.clear();
            thumbnails_list_new.clear();
            // Resetting to empty makes the result the empty string, not null, when no thumbnail
            // URL is parsed.
            thumbnailss_thums = "";
            pro.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {
            String title, channel_ttls, thumbnails, thumbnailss;
            try {
                HttpGet httpget = new HttpGet(params[0]);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                Content = Client.execute(httpget, responseHandler);
                // The response's "items" array is read as text and then parsed as a JSONArray.
                Datainjsonobject = new JSONObject(Content).getString("items");
                pages = new JSONArray(Datainjsonobject);
                for (int i = 0; i < pages.length(); i++) {
                    JSONObject new_jObject = pages.getJSONObject(i);
                    new_jObject.getString("id");
                    String cls = new_jObject.getString("snippet");
                    lists.add(cls);
                }

                // ArrayList.toString joins elements as "[a, b]"; since each element is JSON object
                // text, the result parses back into an array of snippet objects.
                pages_sec = new JSONArray(String.valueOf(lists));
                for (int i = 0; i < pages_sec.length(); i++) {

                    new_jObject = pages_sec.getJSONObject(i);
                    title = new_jObject.getString("title");
                    channel_ttls = new_jObject.getString("channelTitle");
                    title_list.add(title);
                    channel_title_list.add(channel_ttls);
                    thumbnails = new_jObject.getString("thumbnails");
                    thumbnails_list.add(thumbnails);
                }

                // The same toString trick turns the collected "thumbnails" objects into an array,
                // from which each "default" entry is taken.
                pages_sec_new = new JSONArray(String.valueOf(thumbnails_list));
                for (int i = 0; i < pages_sec_new.length(); i++) {
                    new_jObject = pages_sec_new.getJSONObject(i);
                    thumbnailss = new_jObject.getString("default");
                    thumbnails_list_new.add(thumbnailss);
                }
                pages_sec_new_thum_url_array = new JSONArray(String.valueOf(thumbnails_list_new));
                for (int i = 0; i < pages_sec_new_thum_url_array.length(); i++) {
                    new_jObject = pages_sec_new_thum_url_array.getJSONObject(i);
                    thumbnailss_thums = new_jObject.getString("url");
                    thumbnailss_thums = thumbnailss_thums.replace("\\", "").replace("https://i.ytimg.com/vi/", "").replace("/default.jpg", "");
                    thumbnailss_thums = thumbnailss_thums.replace("https://i.ytimg.com/i/", "").replace("/1.jpg", "");
                    thumbnails_list_new_thums.add(thumbnailss_thums);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return thumbnailss_thums;

        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pro.setVisibility(View.GONE);
            // A non-null result binds the adapter, even when the lists are empty.
            if (result != null)
            {
                // The stripped ids are passed as the adapter's id list, so they set the row count
                // and the id sent on click.
                SearchDisplayVideos adpts = new SearchDisplayVideos(Catagery_list.this,title_list,thumbnails_list_new_thums,channel_title_list);
                lv.setAdapter(adpts);

            }
        }
    }

    /**
     * Builds one row per id, with a title, a thumbnail loaded by Universal Image Loader, and a
     * click handler that opens Watchvideo.
     */
    private class SearchDisplayVideos extends BaseAdapter {
        ArrayList<String> get_title_list = new ArrayList<>();
        ArrayList<String> get_ids_list = new ArrayList<>();
        ArrayList<String> get_channel_title_list = new ArrayList<>();
        Context ctx;
        LayoutInflater inflater;
        String url;
        public SearchDisplayVideos(Catagery_list searchvideos, ArrayList<String> title_list, ArrayList<String> ids_list, ArrayList<String> channel_title_list) {
            this.get_title_list = title_list;
            this.get_ids_list = ids_list;
            this.get_channel_title_list = channel_title_list;
            this.ctx = searchvideos;
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The row count follows the id list, while the title list is read at the same
            // position, so both lists must have matching lengths.
            return get_ids_list.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View v = inflater.inflate(R.layout.search_vdo_cust_list, null);
            TextView ttl = (TextView) v.findViewById(R.id.textView7);
            ImageView imgs = (ImageView) v.findViewById(R.id.imageView4);
            Typeface type = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Semibold.otf");
            ttl.setTypeface(type);
            ttl.setText(get_title_list.get(position));
            String VIDEO_ID = get_ids_list.get(position);

            // Ids longer than 20 characters are rebuilt into the /i/.../1.jpg form that the second
            // replace removed; shorter ones use the mqdefault image under img.youtube.com.
            if (VIDEO_ID.length() > 20) {
                url = "https://i.ytimg.com/i/" + VIDEO_ID + "/1.jpg";
            } else {
                url = "http://img.youtube.com/vi/" + VIDEO_ID + "/mqdefault.jpg";
            }

            ImageLoader imageLoader = ImageLoader.getInstance();
            int nImgy = R.drawable.playvdos_imgs;
            // The placeholder drawable shows while loading, on failure and for an empty URL;
            // loaded images are cached in memory and on disc.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .resetViewBeforeLoading(true)
                    .showImageForEmptyUri(nImgy)
                    .showImageOnFail(nImgy)
                    .showImageOnLoading(nImgy)
                    .build();
            imageLoader.displayImage(url, imgs, options);
            v.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // Sends the row's title as "ttls" and its stripped id as "vdoids".
                    Intent appints = new Intent(ctx,Watchvideo.class);
                    appints.putExtra("ttls",get_title_list.get(position));
                    appints.putExtra("vdoids", get_ids_list.get(position));
                    ctx.startActivity(appints);
                }
            });
            return v;
        }
    }
}
