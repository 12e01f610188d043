package com.example.myandroidapp.ui.login;

import androidx.lifecycle.ViewModel;

/**
 * The login screens keep no state of their own here.
 */
public class LoginViewModel extends ViewModel {
}
