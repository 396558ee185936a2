/*
 * Builds and holds the Room database for conversations, messages and the country, state and city
 * tables, and fills those three tables from a raw JSON resource when the database file is first
 * created. getInstance builds the database against the application context and returns the same
 * instance while that context stays the same. The seeder callback gets that context, reads the
 * resource, and inserts each country, then its states, then each state's cities.
 */
package com.alnenia.hookup.threejoy.database;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.database.dao.IMDao;
import com.alnenia.hookup.threejoy.database.dao.LocationDao;
import com.alnenia.hookup.threejoy.database.entity.City;
import com.alnenia.hookup.threejoy.database.entity.Contact;
import com.alnenia.hookup.threejoy.database.entity.Country;
import com.alnenia.hookup.threejoy.database.entity.Message;
import com.alnenia.hookup.threejoy.database.entity.State;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's Room database: conversations and messages, plus the location tables, which are filled
 * from res/raw/location_data.json when the database is created. One instance per Application.
 */
@Database(entities = {Contact.class, Message.class, Country.class, State.class, City.class},
        version = 1, exportSchema = false)
public abstract class JoyDatabase extends RoomDatabase {
    private static JoyDatabase instance;
    // The context the current instance was built with, compared on each call to decide whether to
    // rebuild.
    private static Context instanceContext;

    public abstract IMDao getMessageDao();

    public abstract LocationDao getLocationDao();

    public static synchronized JoyDatabase getInstance() {
        Context context = ThreeJoyApp.getAppContext();
        // A context different from the recorded one builds a new instance, and the same context
        // returns the cached one. The method is synchronized so two threads cannot build two
        // instances at once.
        if (instance == null || instanceContext != context) {
            instance = Room.databaseBuilder(context, JoyDatabase.class, "threejoy.db")
                    .addCallback(new LocationSeeder(context))
                    .build();
            instanceContext = context;
        }
        return instance;
    }

    /**
     * Inserts the countries, each with its states and their cities.
     */
    private static class LocationSeeder extends Callback {
        private final Context context;

        LocationSeeder(Context context) {
            this.context = context;
        }

        /**
         * Room calls this only when it creates the database file, so the location rows are
         * inserted once and not on every open.
         */
        @Override
        public void onCreate(@NonNull SupportSQLiteDatabase db) {
            try {
                JSONArray countries = new JSONObject(readRaw(R.raw.location_data)).getJSONArray("countries");
                for (int i = 0; i < countries.length(); i++) {
                    JSONObject country = countries.getJSONObject(i);
                    // Ids come from the JSON rather than being generated, so each state's
                    // country_id and each city's state_id point at the rows inserted just before
                    // them.
                    db.execSQL("INSERT INTO country (id, name, iso) VALUES (?, ?, ?)", new Object[]{
                            country.getInt("id"), country.getString("name"), country.getString("iso")});
                    JSONArray states = country.getJSONArray("states");
                    for (int j = 0; j < states.length(); j++) {
                        JSONObject state = states.getJSONObject(j);
                        db.execSQL("INSERT INTO state (id, name, country_id, iso_country, code) VALUES (?, ?, ?, ?, ?)",
                                new Object[]{state.getInt("id"), state.getString("name"), country.getInt("id"),
                                        country.getString("iso"), state.getString("code")});
                        JSONArray cities = state.getJSONArray("cities");
                        for (int k = 0; k < cities.length(); k++) {
                            JSONObject city = cities.getJSONObject(k);
                            db.execSQL("INSERT INTO city (id, name, state_id) VALUES (?, ?, ?)", new Object[]{
                                    city.getInt("id"), city.getString("name"), state.getInt("id")});
                        }
                    }
                }
            } catch (IOException | JSONException e) {
                // A read or parse failure is logged and not rethrown, so it does not stop the
                // database from being created.
                Log.e("JoyDatabase", "Location data could not be loaded", e);
            }
        }

        private String readRaw(int rawRes) throws IOException {
            try (InputStream in = context.getResources().openRawResource(rawRes)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies the resource in 8 KB chunks until read reports no more bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // The bytes are decoded as UTF-8 only after the whole resource has been read, so a
                // multi-byte character split across two chunks still decodes correctly.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        }
    }
}
