/*
 * Pairs a person with a time value. equals compares only the two People objects through
 * AppUtils.isEqualSafe and hashCode uses People.hashCode, so the time never affects equality.
 */
package com.alnenia.hookup.threejoy.model;

import com.alnenia.hookup.threejoy.util.AppUtils;

import java.io.Serializable;

public class Record implements Serializable {

    private static final long   serialVersionUID = 423424577241L;
    /**
     * Starts as an empty People, so getPeople returns null only after null is passed to setPeople
     * or the constructor.
     */
    private              People people           = new People();
    private              long   time;

    public Record() {
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Record) {
            return AppUtils.isEqualSafe(people, ((Record) o).getPeople());
        }

        return false;
    }

    @Override
    public int hashCode() {
        return people == null ? 0 : people.hashCode();
    }

    public People getPeople() {
        return people;
    }

    public long getTime() {
        return time;
    }

    public void setPeople(People people) {
        this.people = people;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Record(People people, long time) {
        this.people = people;
        this.time = time;
    }
}
