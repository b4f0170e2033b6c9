/*
 * Fetches the catalog JSON at startup and fills two lists in step: the shared App.menulist and
 * this screen's list of titles. A tapped title starts the audio or video screen. A progress dialog
 * that cannot be cancelled stays up until the request succeeds, fails, or returns JSON that cannot
 * be read. The list position sent as "posisi" is used as an index into App.menulist, so the two
 * lists must keep the same order.
 */
package com.renbevan.mugolaris.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.renbevan.mugolaris.R;
import com.renbevan.mugolaris.renbevan;
import com.renbevan.mugolaris.core.App;
import com.renbevan.mugolaris.helper.DataMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: lists the catalog from renbevan.LINK_INDUK and opens an entry's audio or video
 * screen with its index as "posisi".
 */
public class MainActivity extends Activity {
    private ArrayAdapter<String> adapter;
    private ProgressDialog pDialog;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listMenu = findViewById(R.id.listMenu);
        listMenu.setAdapter(adapter);
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid in menulist only because both lists are filled in the same
                // loop below, with one add to each per entry.
                boolean video = App.getInstance().menulist.get(position).isVideo();
                Intent intent = new Intent(MainActivity.this, video ? ItemVideoActivity.class : ItemActivity.class);
                intent.putExtra("posisi", position);
                startActivity(intent);
            }
        });

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        // A GET with no request body; Volley parses the reply as a JSONObject before onResponse
        // runs.
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                renbevan.LINK_INDUK, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray menu = response.getJSONArray("menu");
                            // menulist lives in the Application and outlives this activity, so it
                            // is cleared before refilling; otherwise a relaunch would append
                            // duplicates and break the match between list positions and menulist
                            // indexes.
                            App.getInstance().menulist.clear();
                            adapter.clear();
                            for (int i = 0; i < menu.length(); i++) {
                                JSONObject entry = menu.getJSONObject(i);
                                // getString throws JSONException when "judul" or "url" is missing,
                                // while optBoolean gives false for a missing "video", so such an
                                // entry opens the audio screen.
                                DataMenu item = new DataMenu(entry.getString("judul"),
                                        entry.getString("url"), entry.optBoolean("video"));
                                App.getInstance().menulist.add(item);
                                adapter.add(item.getJudul());
                            }
                        } catch (JSONException e) {
                            // Entries read before the faulty one stay listed, still aligned with
                            // menulist; the loop just stops there.
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // The dialog is dismissed after both a good parse and a JSON error, so the
                        // screen never stays blocked.
                        pDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        queue = Volley.newRequestQueue(this);
        queue.add(jsonReq);
    }

    @Override
    protected void onDestroy() {
        // The queue was created in onCreate, so this assumes onCreate ran; stopping it ends the
        // dispatcher threads that Volley.newRequestQueue started.
        queue.stop();
        super.onDestroy();
    }
}
