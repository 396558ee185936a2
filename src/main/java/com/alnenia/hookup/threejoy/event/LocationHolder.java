/*
 * Carries a country, state and city together. The constructor stores each reference as given, with
 * no check that the state belongs to the country or the city to the state.
 */
package com.alnenia.hookup.threejoy.event;

import com.alnenia.hookup.threejoy.database.entity.City;
import com.alnenia.hookup.threejoy.database.entity.Country;
import com.alnenia.hookup.threejoy.database.entity.State;

public class LocationHolder {
    public Country country;
    public State state;
    public City city;

    public LocationHolder(Country country, State state, City city) {
        this.country = country;
        this.state = state;
        this.city = city;
    }
}
