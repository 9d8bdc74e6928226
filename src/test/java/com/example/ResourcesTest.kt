/*
 * Checks, without starting any activity, that the app name string and two drawables resolve
 * through the imported R class, so a renamed or removed resource fails here instead of at run
 * time.
 */
package com.example

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.lanvavex.habits.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    @Test
    fun appResourcesResolveUnderTheirCommittedIds() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals("Habits", context.getString(R.string.app_name))
        assertNotNull(context.getDrawable(R.drawable.ic_check))
        assertNotNull(context.getDrawable(R.drawable.widget_item_completed_bg))
    }
}
