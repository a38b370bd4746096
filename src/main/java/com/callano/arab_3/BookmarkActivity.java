/*
 * Shows the bookmarks saved in SharedPreferences as a list, opens one in Webview on tap, and
 * offers to delete one on long press. Bookmarks are stored as two JSON string arrays, links and
 * titles, under the "links" and "title_fav" keys, paired by index. LoadBookmarks rebuilds listRow
 * from them on create, on swipe-to-refresh and after a delete. Each tap goes through show_inter,
 * which counts clicks on the shared Globalv object and shows an AdsManager interstitial when the
 * count reaches the configured value. A banner ad is added only when Globalv's banner flag is the
 * string "true".
 */
package com.callano.arab_3;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookmarkActivity extends AppCompatActivity {
    /**
     * Map keys for each row in listRow; the SimpleAdapter and both click handlers read rows by
     * these keys, so all three must use the same names.
     */
    public static String TAG_TITLE = "title_fav";
    public static String TAG_LINK = "link";
    /**
     * Application object, cast in onCreate; it holds the ad settings and the click counter that
     * show_inter reads and writes.
     */
    Globalv globalv;
    int inter_admob_con = 0;
    /**
     * Rows built by LoadBookmarks, one map per saved link; each load replaces it with a new list.
     */
    ArrayList<HashMap<String, String>> listRow;
    String Admob_Banner;
    View admob_banner_Continer;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout linearLayout;
    public ImageView imageView_fav;


    ListAdapter adapter;
    ListView listView;
    LinearLayout delete_iteme;
    int cont_admob = 4;
    public AdsManager adsManager;

    @SuppressLint("WrongConstant")
    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("المفضلة");

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });


        // The cast needs Globalv to be the app's Application class, or it throws
        // ClassCastException.
        globalv = (Globalv) getApplicationContext();
        adsManager = new AdsManager(getApplicationContext());
        // The interstitial is requested up front so that show_inter can display it on a later tap.
        adsManager.LoadAdsInterstitial();
        // AdMob banner

        Admob_Banner = globalv.getAdmob_bannerID();

        // Any value other than exactly "true" leaves the banner container empty.
        if (globalv.getAdmob_banner().equals("true")) {

            // The container is cast to RelativeLayout below, so the layout's banner view must be
            // one.
            admob_banner_Continer = findViewById(R.id.banner);
            AdView admob_banner = new AdView(BookmarkActivity.this);
            admob_banner.setAdSize(AdSize.SMART_BANNER);
            admob_banner.setAdUnitId(Admob_Banner);

            ((RelativeLayout) admob_banner_Continer).addView(admob_banner);
            AdRequest adRequest_banner = new AdRequest.Builder().build();
            admob_banner.loadAd(adRequest_banner);


        }
        //Assign variable
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh_webview);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        // A pull reloads the list from preferences; LoadBookmarks.onPostExecute stops the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new LoadBookmarks().execute();

            }
        });
        listView = findViewById(R.id.listview);

        linearLayout = findViewById(R.id.line1);

        // First fill of the list; listView and linearLayout must be found before this, because the
        // load touches both.
        new LoadBookmarks().execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from listRow through SimpleAdapter, so each item is a HashMap; the
                // instanceof check skips anything else.
                Object listItem = listView.getAdapter().getItem(position);
                if (listItem instanceof Map) {
                    Map listItemMap = (Map) listItem;
                    Intent i = new Intent(BookmarkActivity.this, Webview.class);
                    // Webview gets the link under "url" and the shown title under "Title", so an
                    // untitled bookmark opens with its "Bookmark n" label.
                    i.putExtra("url", String.valueOf(listItemMap.get(TAG_LINK)));
                    i.putExtra("Title", String.valueOf(listItemMap.get(TAG_TITLE)));
                    startActivity(i);
                    // Each opened bookmark counts one click toward the interstitial.
                    show_inter();
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object listItem = listView.getAdapter().getItem(position);
                if (listItem instanceof Map) {
                    Map listItemMap = (Map) listItem;
                    // Only the link decides which entry is removed; the title comes from the
                    // displayed row and may be the generated label.
                    deleteBookmark(String.valueOf(listItemMap.get(TAG_TITLE)), String.valueOf(listItemMap.get(TAG_LINK)));

                }
                // Returning true consumes the long press, so the item click listener does not also
                // open the page.
                return true;
            }
        });

    }

    /**
     * Asks for confirmation before removing a bookmark. The title at the link's index is removed
     * with it, so the two lists stay paired.
     */
    public void deleteBookmark(String title, String url) {

        // The dialog is not cancelable, so only its two buttons close it.
        final Dialog dialogshow = new Dialog(this);
        dialogshow.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogshow.setCancelable(false);
        dialogshow.setContentView(R.layout.dialogcostum);
        dialogshow.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        //Assign variable
        RatingBar ratingBar = dialogshow.findViewById(R.id.ratingBar);
        //select text
        TextView textView_title = dialogshow.findViewById(R.id.textView_Title);
        TextView textView = dialogshow.findViewById(R.id.textView);
        ImageView image = dialogshow.findViewById(R.id.nointernet);
        Button button_no = dialogshow.findViewById(R.id.cancel);
        Button button_yes = dialogshow.findViewById(R.id.exit);

        //hide and set text
        ratingBar.setVisibility(View.GONE);
        // The shared dialog layout is reused here: its rating bar is hidden and its image shows a
        // delete icon.
        image.setVisibility(View.VISIBLE);
        image.setImageResource(R.drawable.ic_delete);
        //Assign string
        String title_text = "هل فعلا تريد حذف العنوان";
        String Description_text = "أنت على وشك حذف هذا العنوان من القائمة";
        //Set text
        textView_title.setText(title_text);
        textView.setText(Description_text);

        // The confirm button closes the dialog, restarts the activity, rewrites both preference
        // arrays and reloads the list.
        button_yes.setText("متأكد ");
        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recreate() is called before the write below; the removal and the reload still
                // run in this same click.
                dialogshow.dismiss();
                // Back ==> Refresh
                recreate();
                // Save Data
                SharedPreferences preferences = getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE);
                // Both arrays are read as JSON strings; if either key is missing, nothing is
                // removed.
                String title_fav = preferences.getString("title_fav", null);
                String links = preferences.getString("links", null);

                if (links != null && title_fav != null) {
                    Gson gson = new Gson();
                    ArrayList<String> savedLinks = gson.fromJson(links, new TypeToken<ArrayList<String>>() {
                    }.getType());
                    ArrayList<String> savedTitle_fav = gson.fromJson(title_fav, new TypeToken<ArrayList<String>>() {
                    }.getType());

                    // The title is dropped at the link's index, as it may be empty (shown as
                    // "Bookmark n") or shared with another bookmark.
                    int index = savedLinks.indexOf(url);
                    // indexOf returns the first equal link, so when links are duplicated the
                    // earliest entry and its title are removed.
                    savedLinks.remove(index);
                    savedTitle_fav.remove(index);

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("links", new Gson().toJson(savedLinks));
                    editor.putString("title_fav", new Gson().toJson(savedTitle_fav));
                    // apply() writes to disk asynchronously, but the in-memory preferences already
                    // hold the new arrays, so the reload that follows reads them.
                    editor.apply();
                    new LoadBookmarks().execute();
                }

            }
        });
        // The cancel button only dismisses the dialog; preferences stay unchanged.
        button_no.setText("ليس الآن");
        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogshow.dismiss();
            }
        });
        dialogshow.show();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Shows the interstitial once the click counter reaches the configured value
    public void show_inter() {



        // Example: with getInter_con_fire() at 3 and the counter at 1, the first tap raises it to
        // 2 and the second to 3. The third tap shows the ad and resets the counter to 1, so an ad
        // appears every third tap. The counter is kept on Globalv, so taps in CustomAdapter_json
        // add to the same count.
        inter_admob_con = globalv.getInter_con();

        if (globalv.getInter_con_fire() == inter_admob_con) {
            adsManager.ShowInterstitial();
            globalv.setInter_con(1);
        } else {
            globalv.setInter_con(globalv.getInter_con() + 1);
        }


    }

    /**
     * Rebuilds listRow and the list adapter from the stored arrays, then stops the refresh
     * spinner.
     */
    private class LoadBookmarks extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            // All the work is posted to the UI thread because it reads views and sets the adapter;
            // doInBackground itself returns as soon as it has posted it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences preferences = getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE);
                    String links = preferences.getString("links", null);
                    String title_fav = preferences.getString("title_fav", null);
                    // A fresh list on every load keeps a reload from duplicating rows.
                    listRow = new ArrayList<>();
                    // With no stored arrays no adapter is set, and the empty view below is shown
                    // instead.
                    if (links != null && title_fav != null) {
                        Gson gson = new Gson();
                        ArrayList<String> savedLinks = gson.fromJson(links, new TypeToken<ArrayList<String>>() {
                        }.getType());
                        ArrayList<String> savedTitle_fav = gson.fromJson(title_fav, new TypeToken<ArrayList<String>>() {
                        }.getType());
                        for (int i = 0; i < savedLinks.size(); i++) {
                            HashMap<String, String> product = new HashMap<>();
                            // Titles are read at the link's index, so the title array must be at
                            // least as long as the link array. An empty title gets a 1-based
                            // label, so index 0 shows as "Bookmark 1".
                            if (savedTitle_fav.get(i).length() == 0) {
                                product.put(TAG_TITLE, "Bookmark " + (i + 1));
                            }else {
                                product.put(TAG_TITLE, savedTitle_fav.get(i));
                            }
                            product.put(TAG_LINK, savedLinks.get(i));
                            listRow.add(product);
                            // The delete hint view becomes visible whenever at least one link is
                            // stored.
                            TextView textView = findViewById(R.id.deletitem);
                            textView.setVisibility(View.VISIBLE);
                        }

                        // Only one view id is given, so only the first key, the title, is bound;
                        // the link stays in each map for the click handlers.
                        adapter = new SimpleAdapter(
                                BookmarkActivity.this, listRow,
                                R.layout.row_layout, new String[]{TAG_TITLE, TAG_LINK},
                                new int[]{R.id.title});
                        listView.setAdapter(adapter);
                    }
                    // linearLayout is the list's empty view: ListView switches it against the
                    // list, so it shows only when there are no rows or no adapter.
                    linearLayout.setVisibility(View.VISIBLE);
                    listView.setEmptyView(linearLayout);
                }
            });
            return null;
        }

        /**
         * Runs after doInBackground returns, which happens as soon as the UI work has been posted.
         */
        @Override
        protected void onPostExecute(String s) {
            //hide loader
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
