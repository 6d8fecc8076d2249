/*
 * Forwards each launch straight to MainActivity and then closes itself.
 */
package com.obrorex.accurategroup.rapidsketch.activity

import android.content.ComponentName
import android.content.Intent
import android.support.v7.app.AppCompatActivity

class SplashActivity: AppCompatActivity() {

    override fun onResume() {
        super.onResume()

        // A view intent is copied and retargeted so its data and extras reach MainActivity; other
        // launches start it fresh.
        val intent = if (Intent.ACTION_VIEW == this.intent.action) {
            Intent(this.intent).apply {
                component = ComponentName(this@SplashActivity, MainActivity::class.java)
            }
        } else {
            Intent(this, MainActivity::class.java)
        }
        startActivity(intent)
        finish()
    }

}
