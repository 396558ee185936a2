package com.alnenia.hookup.threejoy.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.alnenia.hookup.threejoy.database.entity.City;
import com.alnenia.hookup.threejoy.database.entity.Country;
import com.alnenia.hookup.threejoy.database.entity.State;

import java.util.List;

/**
 * The pre-filled location tables. The country with id -1 is "N/A", the choice that clears a
 * location; only the lists that offer clearing include it.
 */
@Dao
public interface LocationDao {
    @Query("SELECT * FROM country WHERE id > 0 ORDER BY name")
    LiveData<List<Country>> getAllCountries();

    @Query("SELECT * FROM country ORDER BY id > 0, name")
    LiveData<List<Country>> getAllCountriesWithNA();

    @Query("SELECT * FROM state WHERE country_id = :countryId ORDER BY name")
    LiveData<List<State>> getStates(int countryId);

    @Query("SELECT * FROM city WHERE state_id = :stateId ORDER BY name")
    LiveData<List<City>> getCities(int stateId);
}
