/*
 * Saves and loads a list of ImageModel in the app's default shared preferences as one JSON string
 * under the key held in DATA. setData serializes the whole list with Gson and writes it
 * synchronously, replacing what was stored; getData reads it back and rebuilds the list through a
 * TypeToken for the generic type.
 */
package com.zentatix.livefb.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zentatix.livefb.models.ImageModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ConfigPreff {

    static String DATA = "location";

    public static void setData(Context baseactivity, List<ImageModel> imageModels) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(baseactivity);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(imageModels);
        editor.putString(DATA, json);
        // commit writes to storage before returning, on the calling thread, unlike apply.
        editor.commit();
        Log.e("data", "saved " + json);
    }

    public static List<ImageModel> getData(Context baseActivity) {

        // The TypeToken keeps the ImageModel element type, which erasure would otherwise lose, so
        // Gson builds ImageModel objects rather than maps.
        Type imageModelListType = new TypeToken<List<ImageModel>>() {
        }.getType();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(baseActivity);
        Gson gson = new Gson();
        // With nothing stored, the default "null" parses to a null list, so callers get null
        // rather than an empty list.
        String response = prefs.getString(DATA , "null");
        List<ImageModel> savedImageModels = gson.fromJson(response, imageModelListType);
        Log.e("data", "geted " + response);
        return savedImageModels;
    }
}
