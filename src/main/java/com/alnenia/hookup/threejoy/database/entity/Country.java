/*
 * Room entity for the country table with id, name and iso, also reachable as a LocNode and
 * Serializable. equals and hashCode depend only on id, so two copies with the same id but
 * different name or iso collapse to one entry in a set.
 */
package com.alnenia.hookup.threejoy.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.alnenia.hookup.threejoy.annotation.FieldMapping;

import java.io.Serializable;

@Entity(tableName = "country")
public class Country implements LocNode, Serializable {
    @NonNull
    @PrimaryKey
    @FieldMapping(key = "country_id", type = "int")
    public int id;
    @FieldMapping(key = "country_name")
    public String name;
    @FieldMapping(key = "country_iso")
    public String iso;

    /**
     * Room uses the three-argument constructor; this empty one leaves name and iso null.
     */
    @Ignore
    public Country() {

    }

    public Country(int id, String name, String iso) {
        this.id = id;
        this.name = name;
        this.iso = iso;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Country)) {
            return false;
        }
        Country c = (Country) o;
        return c.id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }
}
