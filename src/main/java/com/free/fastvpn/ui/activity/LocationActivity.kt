/*
 * Builds the location screen: it wires the back button, attaches an IpObserver to CommonManager's
 * location LiveData and then starts a lookup in lifecycleScope.
 */
package com.free.fastvpn.ui.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.ui.listener.IpObserver
import app.ui.listener.LocationBackClickListener
import app.vps.CommonManager
import com.free.fastvpn.R
import kotlinx.coroutines.launch

/** The device's address and country as the backend sees them, looked up when the screen opens. */
class LocationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location)
        val back = findViewById<ImageView>(R.id.mBack)!!
        back.setOnClickListener(LocationBackClickListener(back, this))
        // The observer is attached before the lookup is launched, so the result reaches
        // IpObserver, and the observer is removed along with the screen.
        CommonManager.instance.locationLiveData.observe(this, IpObserver(this))
        lifecycleScope.launch { CommonManager.instance.getLocation() }
    }
}
