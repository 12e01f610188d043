/*
 * Holds one LiveData string, set to a fixed placeholder when the model is created, and hands it
 * out read-only through getText.
 */
package com.example.myandroidapp.leader.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeLeaderViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public HomeLeaderViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is home fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
