/*
 * Lazily creates three independent LiveData holders for UI state: hint, message and an enabled
 * flag. Each getter returns the same instance on later calls, and values start unset.
 */
package com.alnenia.hookup.threejoy.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class StateViewModel extends ViewModel {
    private MutableLiveData<String> hint;
    private MutableLiveData<String> message;
    private MutableLiveData<Boolean> enabled;

    public MutableLiveData<String> getMessage() {
        if (message == null) {
            message = new MutableLiveData<>();
        }

        return message;
    }

    public MutableLiveData<Boolean> getEnabled() {
        if (enabled == null) {
            enabled = new MutableLiveData<>();
        }
        return enabled;
    }

    public MutableLiveData<String> getHint() {
        if (hint == null) {
            hint = new MutableLiveData<>();
        }
        return hint;
    }
}
