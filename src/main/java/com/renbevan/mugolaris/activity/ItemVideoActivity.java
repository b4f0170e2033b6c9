/*
 * Loads the file list of one catalog entry from archive.org's metadata API, keeps the .mp4 files
 * and lists them with ItemVideoAdapter in the same layout as the audio list. Tapping an item calls
 * klik, which passes that item's link and name to PlayerActivity in a bundle. pDialog covers the
 * fetch from request until a response or error, and onDestroy stops the request queue. Unlike the
 * audio screen, this one has no player of its own.
 */
package com.renbevan.mugolaris.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.renbevan.mugolaris.R;
import com.renbevan.mugolaris.renbevan;
import com.renbevan.mugolaris.adapter.ItemVideoAdapter;
import com.renbevan.mugolaris.core.App;
import com.renbevan.mugolaris.helper.DataLagu;
import com.renbevan.mugolaris.helper.Jarak;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemVideoActivity extends AppCompatActivity {

    /**
     * Logs are tagged with the interface's simple name, "renbevan".
     */
    private static String TAG = renbevan.class.getSimpleName();
    /**
     * Replaced by the .mp4-only list once the response is parsed.
     */
    private List<DataLagu> dataList = new ArrayList<>();
    private ItemVideoAdapter adapter;
    private App app;
    private String api;
    /**
     * Position in App's menulist, from the "posisi" extra, defaulting to 0.
     */
    int index;
    /**
     * The last values parsed in the response loop; klik's parameters shadow link and name.
     */
    String link, name, dir, format;
    /**
     * Not cancelable; it stays up while the metadata loads.
     */
    private ProgressDialog pDialog;
    /**
     * Created in data and stopped in onDestroy.
     */
    private RequestQueue queue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);

        app = (App)getApplication();
        // The dialog must exist before urusanKonten, because data shows it right away.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        urusanIklan();
        // The request is queued before the adapter is created; Volley delivers the response on the
        // main thread after onCreate, when the adapter exists.
        urusanKonten();
        recycleViewInit();

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void recycleViewInit() {
        // The adapter holds this activity, presumably to call klik when an item is tapped.
        adapter  = new ItemVideoAdapter(dataList , this);
        RecyclerView recyclerView = findViewById(R.id.recycleItem);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new Jarak(2 , this));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts PlayerActivity with the chosen stream.
     */
    public void klik(String link, String name, int position){

        Intent intent = new Intent(this, PlayerActivity.class);
        Bundle bundle = new Bundle();
        // "TITLE" and "STREAM" are the keys PlayerActivity reads back from its extras.
        bundle.putString("TITLE", name);
        bundle.putString("STREAM", link);


        intent.putExtras(bundle);
        startActivity(intent);


    }

    /**
     * Builds and loads a banner and inserts it into the container only once it has loaded.
     */
    private void urusanIklan() {
        final AdView adView = new AdView(this);
        adView.setAdUnitId(renbevan.KODE_ADMOB_BANNER);
        adView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        AdListener adlistener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                ((LinearLayout)findViewById(R.id.adsBawahItem)).removeAllViews();
                ((LinearLayout)findViewById(R.id.adsBawahItem)).addView(adView);
            }
        };
        adView.setAdListener(adlistener);
    }

    private void urusanKonten() {
        // Index into App's menulist.
        index = getIntent().getIntExtra("posisi", 0);
        ((TextView)findViewById(R.id.txtJudul)).setText(App.getInstance().menulist.get(index).getJudul());
        // The menu entry's url is appended to the metadata endpoint.
        api = "https://archive.org/metadata/" + App.getInstance().menulist.get(index).getUrl();
        data();
    }

    private void data() {
        // Hidden again by the response or error listener.
        showpDialog();

        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                api, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());

                        try {
                            // Parsing json object response
                            // response will be a json object
                            link = response.getString("d1");
                            dir = response.getString("dir");

                            JSONArray files = response
                                    .getJSONArray("files");



                            // A missing "name" or "format" key throws JSONException, which skips
                            // filtering and shows a toast.
                            for (int i = 0 ; i < files.length(); i++) {

                                JSONObject data = (JSONObject) files.get(i);

                                // Storing each json item in variable
                                name = data.getString("name");
                                format = data.getString("format");

                                Log.i("archive.org", i + "  " + name);

                                DataLagu lagu = new DataLagu();

                                lagu.setName(name);
                                // The stored link joins "d1" and "dir", without a scheme or the
                                // file name.
                                lagu.setLink(link + dir);
                                lagu.setFormat(format);

                                dataList.add(lagu);

                            }
                            // Keeps only names ending in ".mp4", ignoring case.
                            dataList = filter(dataList, ".mp4");
                            adapter.setFilter(dataList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                        // Runs after both a parsed response and a parse error.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
                // hide the progress dialog
                hidepDialog();
            }
        });

        // Adding request to request queue
        queue = Volley.newRequestQueue(this);
        // A new queue is made on each call and kept for onDestroy.
        queue.add(jsonReq);

    }

    /**
     * Keeps models whose lower-cased name ends with the lower-cased query, preserving their order.
     */
    private List<DataLagu> filter(List<DataLagu> models, String query) {
        query = query.toLowerCase();

        final List<DataLagu> filteredModelList = new ArrayList<>();
        for (DataLagu model : models) {
            final String text = model.getName().toLowerCase();
            if (text.endsWith(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * The isShowing check makes a repeated show harmless.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen directly.
        finish();
    }

    @Override
    protected void onDestroy() {
        // queue is set in data during onCreate, so it is non-null here.
        queue.stop();
        super.onDestroy();
    }
}
