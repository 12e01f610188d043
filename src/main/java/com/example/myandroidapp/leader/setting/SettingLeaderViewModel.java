/*
 * Keeps one LiveData string, seeded with a fixed placeholder on construction and exposed read-only
 * through getText.
 */
package com.example.myandroidapp.leader.setting;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SettingLeaderViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public SettingLeaderViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is Setting fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
