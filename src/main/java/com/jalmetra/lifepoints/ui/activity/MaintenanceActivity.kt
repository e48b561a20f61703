package com.jalmetra.lifepoints.ui.activity

import android.os.Bundle
import com.jalmetra.lifepoints.databinding.ActivityMaintenanceBinding
import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MaintenanceActivity : LocaleAwareCompatActivity() {

    val binding: ActivityMaintenanceBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityMaintenanceBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        intent.getStringExtra("date")
        // Closes itself 30 s (30000 ms) after creation. The job is not tied to this activity's
        // lifecycle, so it still fires if the user has already left.
        GlobalScope.launch {
            delay(30000)
            finish()
        }
    }
}
