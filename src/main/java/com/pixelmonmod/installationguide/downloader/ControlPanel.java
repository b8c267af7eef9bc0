/*
 * Fetches the control panel page in the background and keeps only the text between the first two
 * #JSON# markers. It then hands that raw JSON string, or null on any failure, to delegate on the
 * UI thread. The page address comes from the pageControlPanel string resource through the stored
 * context. delegate must be assigned before the task finishes, because onPostExecute calls it.
 */
package com.pixelmonmod.installationguide.downloader;

import android.content.Context;
import android.os.AsyncTask;

import com.pixelmonmod.installationguide.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Class to download resources from the Url of the Control Panel
 */
public class ControlPanel extends AsyncTask<String, String, String> {

    private Context context;
    public Downloader delegate = null;

    /**
     * Constructor with context for get strings resources
     * @param context
     */
    public ControlPanel(Context context){
        this.context = context;
    }

    @Override
    protected String doInBackground(String... url) {
        String aux = null;
        try {
            Document doc = Jsoup.connect(context.getString(R.string.pageControlPanel)).data("query", "Java")
                    .userAgent("Mozilla")
                    .ignoreContentType(true)
                    .timeout(10000)
                    .get();

            aux = doc.text();
            // text() has already stripped markup; a response without the marker makes the index
            // throw, and the result becomes null.
            aux = aux.split("#JSON#")[1];
        } catch (Exception ex) {
            System.out.println("Error al conectar" + ex.getMessage());
            aux = null;
        }

        return aux;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        delegate.processControlPanelFinish(response);
    }
}
