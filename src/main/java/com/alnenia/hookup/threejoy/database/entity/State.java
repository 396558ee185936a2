/*
 * Room entity for the state table, also a LocNode and Serializable, whose equality and hashCode go
 * by the primary key id only. Each row carries its parent countryId plus isoCountry and code, with
 * an index on name and a composite index on iso_country and code.
 */
package com.alnenia.hookup.threejoy.database.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.alnenia.hookup.threejoy.annotation.FieldMapping;

import java.io.Serializable;

@Entity(indices = {@Index(name = "full_name", value = "name"),
        @Index(name = "name", value = {"iso_country", "code"})},
        tableName = "state")
public class State implements LocNode, Serializable {
    @NonNull
    @PrimaryKey
    @FieldMapping(key = "state_id", type = "int")
    public int id;

    @FieldMapping(key = "state_name")
    @NonNull
    public String name;

    @FieldMapping(key = "country_id", type = "int")
    @NonNull
    @ColumnInfo(name = "country_id")
    public int countryId;

    @NonNull
    @ColumnInfo(name = "iso_country")
    public String isoCountry;

    @NonNull
    public String code;

    @Ignore
    public State() {

    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof State)) {
            return false;
        }
        State s = (State) o;
        return s.id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    // Sets only id, name and countryId. isoCountry and code are NonNull columns, so they must be
    // assigned before this object is inserted.
    public State(int id, String name, int countryId) {
        this.id = id;
        this.name = name;
        this.countryId = countryId;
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
