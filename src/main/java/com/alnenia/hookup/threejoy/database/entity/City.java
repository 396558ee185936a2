/*
 * Room entity for the city table, usable through LocNode and Serializable, with FieldMapping keys
 * on all three fields. Identity is the id alone: equals compares only id and hashCode returns it,
 * so a city with id 5 named "A" equals one with id 5 named "B".
 */
package com.alnenia.hookup.threejoy.database.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.alnenia.hookup.threejoy.annotation.FieldMapping;

import java.io.Serializable;

@Entity(tableName = "city")
public class City implements LocNode, Serializable {
    @FieldMapping(key = "city_id", type = "int")
    @NonNull
    @PrimaryKey
    public int id;

    @FieldMapping(key = "city_name")
    public String name;

    @FieldMapping(key = "state_id", type = "int")
    @NonNull
    @ColumnInfo(name = "state_id")
    public int stateId;

    /**
     * Room skips this Ignore-marked constructor and builds rows through the three-argument one,
     * which sets every column.
     */
    @Ignore
    public City() {
    }

    public City(int id, String name, int stateId) {
        this.id = id;
        this.name = name;
        this.stateId = stateId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof City)) {
            return false;
        }
        City c = (City) o;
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
