package com.jalmetra.lifepoints.ui.activity

import android.os.Bundle
import com.jalmetra.lifepoints.databinding.ActivityMaintenanceBinding
import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity
import androidx.lifecycle.lifecycleScope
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
        // Closes itself 30 s (30000 ms) after creation. The job ends with this activity, so a
        // screen already left or recreated is not finished from here.
        lifecycleScope.launch {
            delay(30000)
            finish()
        }
    }
}
