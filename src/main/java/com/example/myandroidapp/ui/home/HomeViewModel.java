package com.example.myandroidapp.ui.home;

import androidx.lifecycle.ViewModel;

/**
 * HomeFragment keeps no state of its own here.
 */
public class HomeViewModel extends ViewModel {
}
