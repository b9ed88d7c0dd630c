/*
 * Shows the saved favourite videos. It reads the favourate table newest first and copies the title
 * and url columns into two parallel lists. An inner BaseAdapter turns those lists into rows with a
 * thumbnail. Tapping a row opens Watchvideo with that title and id. The adapter is attached only
 * when the table has at least one row, so an empty table leaves the list without an adapter.
 */
package com.callevex.video.pkd;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FavouritVideos extends AppCompatActivity {
    ListView listView;
    VideoHistory    history;
    ArrayList<String> title_list = new ArrayList<>();
    ArrayList<String> url_list    = new ArrayList<>();
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourit_videos);



        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.listView7);
        Dbadopter db = new Dbadopter(FavouritVideos.this);
        db.open();
        // getrecord_favourit sorts by _id descending, so the most recently added favourite is
        // listed first.
        Cursor count = db.getrecord_favourit();
        if (count.getCount() > 0)
        {
            // The adapter keeps references to the same title_list and url_list objects. Rows
            // appended by the loop below are therefore what it reports once the list is drawn.
            history = new VideoHistory(FavouritVideos.this, title_list, url_list);
            listView.setAdapter(history);


            if (count.moveToFirst()) {
                do {
                    History_dispay(count);
                } while (count.moveToNext());
            }
        }

        // Everything needed has been copied into the lists, so the cursor and the database can be
        // closed before the list is shown.
        count.close();
        db.close();

    }

    /**
     * With Select * the columns arrive in the creation order _id, title, url. Index 1 is therefore
     * the title and index 2 the stored video id.
     */
    private void History_dispay(Cursor count) {
        String  ttls = count.getString(1);
        String url_id = count.getString(2);
        title_list.add(ttls);
        url_list.add(url_id);
    }
    /**
     * The adapter reads position-aligned entries from the two lists. getItem and getItemId simply
     * return the position.
     */
    private class VideoHistory extends BaseAdapter {
        Context ctx;
        LayoutInflater inflater;
        ArrayList<String> get_title_list = new ArrayList<>();
        ArrayList<String> get_url_list = new ArrayList<>();


        public VideoHistory (FavouritVideos watched_history, ArrayList<String> title_list, ArrayList<String> url_list) {

            this.get_title_list = title_list;
            this.get_url_list   = url_list;
            this.ctx =  watched_history;
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }


        @Override
        public int getCount() {
            return get_url_list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = inflater.inflate(R.layout.search_vdo_cust_list, null);

            TextView ttl         = (TextView)  v.findViewById(R.id.textView7);
            ImageView img      = (ImageView) v.findViewById(R.id.imageView4);


             // The font is loaded from assets again for every row that is built.
             Typeface type = Typeface.createFromAsset(getAssets(),"fonts/SourceSansPro-Semibold.otf");
             ttl.setTypeface(type);




            ttl.setText(get_title_list.get(position));
            String VIDEO_ID = get_url_list.get(position);


            // The id length picks the thumbnail address. An 11-character id takes the second
            // branch; anything longer than 20 characters takes the first. The result goes into the
            // activity's url field, which each getView call overwrites.
            if(VIDEO_ID.length()>20) {
                url = "https://i.ytimg.com/i/" + VIDEO_ID + "/1.jpg";
            } else {
                url = "http://img.youtube.com/vi/" + VIDEO_ID + "/mqdefault.jpg";
            }
            ImageLoader imageLoader = ImageLoader.getInstance();

            int defaultImage = R.drawable.playvdos_imgs;

            // The placeholder drawable appears while loading, when the address is empty and when
            // loading fails. resetViewBeforeLoading clears the previous image, and results are
            // cached both in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .resetViewBeforeLoading(true)
                    .showImageForEmptyUri(defaultImage)
                    .showImageOnFail(defaultImage)
                    .showImageOnLoading(defaultImage).build();

            imageLoader.displayImage(url, img, options);


            // position is final, so each listener captures its own row. The title and id are
            // passed to Watchvideo under the extras "ttls" and "vdoids".
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent appints = new Intent(ctx, Watchvideo.class);
                    appints.putExtra("ttls", get_title_list.get(position));

                    appints.putExtra("vdoids",get_url_list.get(position));

                    ctx.startActivity(appints);
                }
            });
            return v;
        }
    }
}
