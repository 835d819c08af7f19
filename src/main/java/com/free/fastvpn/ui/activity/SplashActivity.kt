package com.free.fastvpn.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import vpn.viewmodel.tasks.MainViewModel

/** The launcher: opens the main screen, or after a return from the background goes back to where the user was. */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (MainViewModel.isSplash) {
            MainViewModel.isSplash = false
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }
}
