/*
 * Hosts a bottom navigation bar and swaps fragments inside frameContainer. It shows a dashboard
 * when first created, then shows a new dashboard or leaderboard fragment whenever a tab is picked.
 * Tab switches go onto the back stack, so Back returns to the previous fragment. Each new
 * LeaderboardFragment receives the current resultType.
 */
package com.galrerio.dclleaderboards

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : AppCompatActivity(), BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Starts as SOLO, and is read only when the leaderboard tab is selected.
     */
    var resultType = ResultType.SOLO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigation)
        bottomNavigationView.setOnNavigationItemSelectedListener(this)

        // A recreated activity keeps the fragments that it restores. The first dashboard goes onto
        // no back stack, so Back on it goes to the activity instead of emptying the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.frameContainer, DashboardFragment()).commit()
        }
    }

    /**
     * Returning true marks the tapped item as selected in the bar. Any other item id returns false
     * and leaves the current fragment in place.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.tab_dashboard -> {
                loadFragment(DashboardFragment())
                return true
            }
            R.id.tab_leaderboard -> {
                loadFragment(LeaderboardFragment(resultType))
                return true
            }
        }
        return false
    }

    private fun loadFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.frameContainer, fragment)
        // Every tab tap pushes an entry, including a tap on the tab that is already shown.
        transaction.addToBackStack(null)
        transaction.commit()
    }
}
