package com.pixelmonmod.installationguide.downloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * On this class, the data obtained from the control panel can be checked, read and updated
 * in the file of preferences
 */
public class PanelManager {

    /**
     * The data and its update date share this one preferences file.
     */
    private static final String CONTROL_PANEL_PREFERENCES = "filePreferences";
    private static final String CONTROL_PANEL_JSON = "jsonPreferences";
    private static final String CONTROL_PANEL_UPDATED = "controlPanelUpdated";
    private static final String DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Method that updates the control panel data in the preferences
     * @param controlPanelJson
     */
    public static void updateControlPanel(Context context, ControlPanelJson controlPanelJson){
        // The data is written before its date, so a recorded date always follows a data write.
        // Both writes use apply() and finish in the background.
        writeControlPanelPreferences(context, controlPanelJson);
        writeControlPanelDateUpdated(context);
    }

    /**
     * Method to obtain the control panel data
     * @param context
     * @return ControlPanelJson
     */
    public static ControlPanelJson getControlPanel(Context context){
        return  readControlPanelPreferences(context);
    }

    /**
     * This method updates the information read to the file of preferences
     * @param context Used to obtain the preferences file
     * @param controlPanelJson The information read from the control panel
     */
    private static void writeControlPanelPreferences(Context context, ControlPanelJson controlPanelJson){
        SharedPreferences filePreferences =  context.getSharedPreferences(CONTROL_PANEL_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = filePreferences.edit();

        Gson gson = new Gson();
        String jsonValue = gson.toJson(controlPanelJson);

        preferencesEditor.putString(CONTROL_PANEL_JSON, jsonValue);
        // apply() saves to disk asynchronously, but later reads in this process already see the
        // new value.
        preferencesEditor.apply();
    }

    /**
     * Method that reads the information in the preferences file
     * @param context Used to obtain the preferences file
     * @return The object extracted from the preferences
     */
    private static ControlPanelJson readControlPanelPreferences(Context context){
        ControlPanelJson ret = null;

        try{
            SharedPreferences filePreferences =  context.getSharedPreferences(CONTROL_PANEL_PREFERENCES, Context.MODE_PRIVATE);
            // A missing key reads as the empty string, which leaves the result null. Parse errors
            // also return null.
            String jsonValue = filePreferences.getString(CONTROL_PANEL_JSON, "");
            if((jsonValue == null) || (!jsonValue.equals(""))) {
                Gson gson = new Gson();
                ret = gson.fromJson(jsonValue, ControlPanelJson.class);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * Method to write in the file preferences the date when the control panel was updated
     * @param context Used to obtain the preferences file
     */
    private static void writeControlPanelDateUpdated(Context context){
        SharedPreferences filePreferences =  context.getSharedPreferences(CONTROL_PANEL_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = filePreferences.edit();

        // Only day, month and year are kept, so times within the same day are indistinguishable.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Date actualDate = new Date();

        preferencesEditor.putString(CONTROL_PANEL_UPDATED, sdf.format(actualDate));
        preferencesEditor.apply();
    }

    /**
     * Method to read from the preferences file when the control panel was last updated
     * @param context Used to obtain the preferences file
     * @return String with the date in format like dd/MM/yyyy
     */
    private static String readControlPanelDateUpdated(Context context){
        SharedPreferences filePreferences =  context.getSharedPreferences(CONTROL_PANEL_PREFERENCES, Context.MODE_PRIVATE);
        return filePreferences.getString(CONTROL_PANEL_UPDATED, "");
    }

    /**
     * Method that tells whether more than one day lies between two dates
     * @param date1 First date, normally the more recent
     * @param date2 Second date, normally the more old
     * @return true if more than 24 hours lie between them, false otherwise
     */
    private static boolean differenceBetweenDatesIsBiggerThanOneDay(Date date1, Date date2) {
        return Math.abs(date1.getTime() - date2.getTime()) > TimeUnit.DAYS.toMillis(1);
    }

    /**
     * Method that calculates when it is necessary to update the control panel
     * @param context Used to obtain the preferences file
     * @return true if update is needed, false otherwise
     */
    public static boolean isUpdateNeeded(Context context){
        boolean ret = true;

        Date actualDate = new Date();
        Date updatePreferencesDate;

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        try {
            // An empty stored value makes parse() throw, which is handled as "no date".
            updatePreferencesDate = sdf.parse(readControlPanelDateUpdated(context));
        } catch (Exception e) {
            updatePreferencesDate = null;
            Log.d("CONTROLPANELMANAGER", e.getMessage());
        }

        if((updatePreferencesDate == null) || differenceBetweenDatesIsBiggerThanOneDay(actualDate, updatePreferencesDate)){
            ret = true;
        }
        else{
            ret = false;
        }

        return ret;
    }
}
