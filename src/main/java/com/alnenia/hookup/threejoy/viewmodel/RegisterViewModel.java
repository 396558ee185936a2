/*
 * Collects registration fields into one Register object and republishes it through LiveData after
 * each single or batch update.
 */
package com.alnenia.hookup.threejoy.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alnenia.hookup.threejoy.model.Register;

import java.util.Map;

public class RegisterViewModel extends ViewModel {
    private MutableLiveData<Register> register;
    private Register pendingRegister;

    /**
     * postValue is asynchronous, so the LiveData can still be empty after the first update.
     * pendingRegister keeps the object created then, so later updates made before delivery change
     * that same instance instead of creating a new one.
     */
    private Register getRegister(){
        Register data = getRegisterLiveData().getValue();
        if(data == null){
            if(pendingRegister == null){
                pendingRegister = new Register();
                getRegisterLiveData().postValue(pendingRegister);
            }
            data = pendingRegister;
        }
        return data;
    }

    public MutableLiveData<Register> getRegisterLiveData() {
        if(register == null) {
            register = new MutableLiveData<>();
        }
        return register;
    }

    public void updateValue(String key, Object value) {
        Register data = getRegister();
        data.setValue(key, value);

        getRegisterLiveData().postValue(data);
    }

     public void updateValues(Map<String, Object> values) {
        Register data = getRegister();

        // Every key is applied before a single post, so the batch reaches observers as one change.
        for(String key : values.keySet()){
            data.setValue(key, values.get(key));
        }

        getRegisterLiveData().postValue(data);
    }
}
