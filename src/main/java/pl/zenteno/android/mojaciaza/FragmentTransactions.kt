package pl.zenteno.android.mojaciaza

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentTransactions {
    /** Shows fragment in the container with the given id, replacing what it held. */
    @JvmStatic
    fun replaceFragment(fragmentManager: FragmentManager, fragment: Fragment, containerId: Int) {
        // commit() runs later, not at once, and it throws if the host's state is already saved, so
        // call this before that point.
        fragmentManager.beginTransaction().replace(containerId, fragment).commit()
    }
}
