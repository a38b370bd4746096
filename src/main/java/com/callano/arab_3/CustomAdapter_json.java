/*
 * Shows three parallel string lists, title, url and description, as row_layout rows in a
 * RecyclerView. Tapping a row opens Webview with that row's title and url and counts the tap
 * toward an interstitial ad. The row count comes from title, so url and description need at least
 * as many entries. The ad counter sits on the Globalv application object, which BookmarkActivity
 * uses as well.
 */
package com.callano.arab_3;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapter_json extends RecyclerView.Adapter<CustomAdapter_json.MyViewHolder> {
    Context context;
    ArrayList<String> title, url, description;
    public AdsManager adsManager;
    LinearLayout progressBar_downlad;
    Globalv globalv;
    String s = "1";
    int inter_admob_con = 0;
    ImageView download, close;


    // variable for enqueue.
    private long enqueue;
    // variable for DownloadManager.
    private DownloadManager downloadManager;


    public CustomAdapter_json(Context context, ArrayList<String> title,
                              ArrayList<String> url,
                              ArrayList<String> description) {
        this.context = context;
        this.title = title;
        this.url = url;
        this.description = description;
        // Each new adapter casts the application context and requests a fresh interstitial.
        globalv = (Globalv) context.getApplicationContext();
        // Load Ads Interstitial
        adsManager = new AdsManager(context.getApplicationContext());
        adsManager.LoadAdsInterstitial();

    }


    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int i) {

        final View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);
        return new MyViewHolder(row);

    }


    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, @SuppressLint("RecyclerView") final int position) {

        myViewHolder.title_text.setText(title.get(position));
        myViewHolder.url_web.setText(url.get(position));
        myViewHolder.description_link.setText(description.get(position));
        /** - When you Click on row value send to web
         */
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras use the same "Title" and "url" keys that BookmarkActivity sends to
                // Webview.
                Intent i = new Intent(v.getContext(), Webview.class);
                i.putExtra("Title", title.get(position));
                i.putExtra("url", url.get(position));
                context.startActivity(i);
                show_inter();
            }
        });


    }


    @Override
    public int getItemCount() {
        return title.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title_text, url_web, description_link;
        LinearLayout progressBar_downlad;
        TextView total_vu;
        LinearLayout visble;

        /**
         * The views are found once per holder and reused on every bind.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title_text = itemView.findViewById(R.id.title);
            url_web = itemView.findViewById(R.id.url);
            description_link = itemView.findViewById(R.id.description);
            progressBar_downlad = itemView.findViewById(R.id.progressBar_downlad);
        }
    }

    // Shows the interstitial once the click counter reaches the configured value
    public void show_inter() {

        // The rule is the same as in BookmarkActivity: a counter equal to getInter_con_fire()
        // shows the ad and resets to 1, and any other value is raised by 1. With a fire value of
        // 2, every second tap shows the ad.
        inter_admob_con = globalv.getInter_con();

        if (globalv.getInter_con_fire() == inter_admob_con) {
            adsManager.ShowInterstitial();
            globalv.setInter_con(1);
        } else {
            globalv.setInter_con(globalv.getInter_con() + 1);
        }


    }


}
