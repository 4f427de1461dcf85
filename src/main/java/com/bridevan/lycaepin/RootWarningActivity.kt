/*
 * Shows the root warning layout and nothing else, with no views or listeners set up.
 */
package com.bridevan.lycaepin

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class RootWarningActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_root_warning)


    }
}
