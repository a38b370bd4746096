/*
 * Shows one page in a WebView under a toolbar whose back icon acts like the back key. The bookmark
 * button appends the page to two JSON string lists kept in shared preferences. The comments button
 * passes the same url and Title on to Activity_Comment.
 */
package com.callano.arab_3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Shows the page given by the "url" extra under a toolbar with its "Title"; it bookmarks the page
 * and opens its comments.
 */
public class Webview extends AppCompatActivity {
    /**
     * Both values come from the starting intent and are reused by the toolbar, the bookmark button
     * and the comments button.
     */
    String url, Title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        url = getIntent().getStringExtra("url");
        Title = getIntent().getStringExtra("Title");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Title);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebView webView = findViewById(R.id.webview);
        // With a WebViewClient set, links tapped in the page load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        findViewById(R.id.bookmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lists, keys and JSON form as BookmarkActivity reads and writes.
                SharedPreferences preferences = getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE);
                Gson gson = new Gson();
                // The default "[]" lets the first bookmark start from an empty list when nothing
                // has been saved yet.
                ArrayList<String> savedLinks = gson.fromJson(preferences.getString("links", "[]"), new TypeToken<ArrayList<String>>() {
                }.getType());
                ArrayList<String> savedTitle_fav = gson.fromJson(preferences.getString("title_fav", "[]"), new TypeToken<ArrayList<String>>() {
                }.getType());
                // The URL and the title are appended at the same time, so index i of links always
                // pairs with index i of title_fav. Nothing checks for duplicates, so pressing the
                // button twice stores the page twice. apply writes in the background.
                savedLinks.add(url);
                savedTitle_fav.add(Title);
                preferences.edit().putString("links", gson.toJson(savedLinks))
                        .putString("title_fav", gson.toJson(savedTitle_fav)).apply();
            }
        });
        findViewById(R.id.comments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Webview.this, Activity_Comment.class);
                // The same extra names this screen received are passed on to Activity_Comment.
                i.putExtra("url", url);
                i.putExtra("Title", Title);
                startActivity(i);
            }
        });
    }
}
