/*
 * Shows a promotion for another app before the main screen. onCreate starts JsonCrossDownloader,
 * which fetches the control panel page off the UI thread, keeps the JSON between the #JSON#
 * markers and parses it with Gson. If the result names a promoted package, onPostExecute fills in
 * the promotion frame and shows it, and its close label moves on to MainActivity. Otherwise
 * MainActivity starts at once. Each route into MainActivity also calls finish.
 */
package com.pixelmonmod.installationguide;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pixelmonmod.installationguide.downloader.ControlPanelJson;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class CrossActivity extends AppCompatActivity {

    /**
     * Written by doInBackground on the worker thread; onPostExecute reads its own parameter, which
     * is the same object.
     */
    private ControlPanelJson jsonCrossPromotion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cross);

        // Only failures while starting the task reach this catch; download errors happen on the
        // worker thread and arrive as a null result in onPostExecute.
        try {
            JsonCrossDownloader downloader = new JsonCrossDownloader();
            downloader.execute(getString(R.string.pageControlPanel));

        }catch(Exception ex){
            ex.printStackTrace();
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(i);
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Method to display main activity
     */
    private void startMainActivity(){
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        // Finishing here means Back from MainActivity does not return to the promotion.
        finish();
    }

    /**
     * Takes the panel URL as its only argument and returns the parsed panel, or null if the fetch,
     * the marker split or parsing fails.
     */
    class JsonCrossDownloader extends AsyncTask<String, String, ControlPanelJson>{

        @Override
        protected ControlPanelJson doInBackground(String... strings) {
            ControlPanelJson crossPromotion;
            try{
                // ignoreContentType lets Jsoup accept a response that is not HTML, and the request
                // gives up after 10000 ms.
                Document doc = Jsoup.connect(strings[0]).data("query", "JavaScript")
                        .userAgent("Chrome")
                        .ignoreContentType(true)
                        .timeout(10000)
                        .get();

                String aux = doc.text();
                // text() strips markup, so the JSON sits as plain text between markers; for "a
                // #JSON# {...} #JSON# b", element 1 is " {...} ", and with no marker the index
                // throws, giving null.
                aux = aux.split("#JSON#")[1];

                Type panelType = new TypeToken<ControlPanelJson>(){}.getType();
                Gson gson = new Gson();
                jsonCrossPromotion = gson.fromJson(aux, panelType);

                crossPromotion = jsonCrossPromotion;

            } catch (Exception ex) {
                Log.e("JsonCrossPromotion", ex.getMessage());
                crossPromotion = null;
            }
            return crossPromotion;
        }

        @Override
        protected void onPostExecute(final ControlPanelJson jsonCrossPromotion) {
            super.onPostExecute(jsonCrossPromotion);

            // The promotion appears only when a panel parsed and crossPromotion is a non-empty
            // package id; null, missing or "" all go straight to MainActivity.
            if((jsonCrossPromotion != null) && (jsonCrossPromotion.getCrossPromotion() != null) && (jsonCrossPromotion.getCrossPromotion().length() > 0)) {

                final LinearLayout frameCross = findViewById(R.id.frameCross);
                Button buttonCross = findViewById(R.id.buttonCross);
                TextView textViewCrossTitle = findViewById(R.id.textViewCrossTitle);
                TextView textViewCrossDescription = findViewById(R.id.textViewCrossDescription);
                TextView textViewCloseCross = findViewById(R.id.closeCrossPromotion);
                ImageView imageViewLogoCross = findViewById(R.id.imageViewLogoCross);

                // Picasso loads the logo asynchronously and shows the launcher icon until it
                // arrives.
                Picasso.with(getApplicationContext())
                        .load(jsonCrossPromotion.getAppLogoUrl())
                        .placeholder(R.drawable.ic_launcher)
                        .into(imageViewLogoCross);

                textViewCrossTitle.setText(jsonCrossPromotion.getAppTitle());
                textViewCrossDescription.setText(jsonCrossPromotion.getMessageCrossPromotion());

                buttonCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Uri uri = Uri.parse("market://details?id=" + jsonCrossPromotion.getCrossPromotion());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception ex) {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + jsonCrossPromotion.getCrossPromotion());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
                });

                textViewCloseCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        frameCross.setVisibility(View.GONE);
                        startMainActivity();
                    }
                });

                frameCross.setVisibility(View.VISIBLE);
            }
            else {
                startMainActivity();
            }

        }
    }
}
