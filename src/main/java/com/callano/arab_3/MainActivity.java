/*
 * Reads the page list bundled in res/raw/pages.json, a JSON array of objects that each have title,
 * url and description. The values go into three parallel lists, where index i of each list belongs
 * to the same page, and the lists are handed to CustomAdapter_json on a vertical RecyclerView.
 * Malformed JSON or a missing key makes onCreate throw instead of showing a partial list. The
 * bookmarks button starts BookmarkActivity.
 */
package com.callano.arab_3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Launcher screen: lists the pages of res/raw/pages.json through CustomAdapter_json and opens the
 * bookmarks.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("الصفحات");

        ArrayList<String> title = new ArrayList<>(), url = new ArrayList<>(), description = new ArrayList<>();
        InputStream is = getResources().openRawResource(R.raw.pages);
        try {
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // stream as a single token, that is, the full file text.
            JSONArray pages = new JSONArray(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < pages.length(); i++) {
                JSONObject page = pages.getJSONObject(i);
                title.add(page.getString("title"));
                url.add(page.getString("url"));
                description.add(page.getString("description"));
            }
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, which stops the launch when the
            // bundled data is bad.
            throw new IllegalStateException(e);
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CustomAdapter_json(this, title, url, description));

        findViewById(R.id.bookmarks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, BookmarkActivity.class));
            }
        });
    }
}
