package com.metta.ansiedadyestres;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.ralrorio.baseproject.app.data.Database;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Loads the app definition (assets/app.json: the start page, the pages and the named events) and
 * holds what the pages share: the shown activity and the database.
 */
public class CustomApplication extends Application {

    public static CustomApplication instance;

    public MainActivity currentActivity;
    public JSONObject definition;
    public Database database;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        database = new Database(this);

        try (InputStream in = getAssets().open("app.json")) {
            definition = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new IllegalStateException("The app definition can't be read", e);
        }
    }

    public void openBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
