/*
 * Drives the album grid through MainActivity under Robolectric: helpers tap the trailing add item,
 * answer the picker with n file URIs, or tap a tile's delete view. The tests check that the picker
 * waits for the image permission, that its limit is nine less those already chosen, and that
 * mediaList and the adapter data stay in step.
 */
package com.grass.mh

import android.Manifest.permission.READ_MEDIA_IMAGES
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Taps the grid's add item, its last, and returns the picker it opened, if any. */
fun MainActivity.tapAdd(): Intent? {
    // Waits until each adapter item has a child view, so the last child is the add item.
    await { albumGrid.childCount == albumAdapter.count }
    albumGrid.getChildAt(albumAdapter.count - 1).performClick()
    return shadowOf(this).nextStartedActivity
}

/** Picks n images in the picker that tapping add opens; returns the picker's limit. */
fun MainActivity.pick(n: Int): Int {
    val picker = tapAdd()!!
    // The raw URI is item 0 and the loop adds items 1 to n-1, so pick(2) sends 0.jpg and 1.jpg.
    val clip = ClipData.newRawUri("", Uri.parse("file:///sdcard/DCIM/0.jpg"))
    (1 until n).forEach { clip.addItem(ClipData.Item(Uri.parse("file:///sdcard/DCIM/$it.jpg"))) }
    shadowOf(this).receiveResult(picker, Activity.RESULT_OK, Intent().apply { clipData = clip })
    // Defaults to 1 because AlbumHelp leaves the limit out when only one slot remains.
    return picker.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 1)
}

fun MainActivity.delete(position: Int) {
    await { albumGrid.childCount > position }
    albumGrid.getChildAt(position).requireViewById<View>(R.id.tv_delete).performClick()
}

@RunWith(RobolectricTestRunner::class)
class AlbumTest {
    @Test
    fun addOpensThePickerOnlyWithThePermission() {
        val activity = launch()
        // Without the grant, the tap starts the permission request and no picker follows.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, activity.tapAdd()!!.action)
        assertNull(shadowOf(activity).nextStartedActivity)
        shadowOf(activity.application).grantPermissions(READ_MEDIA_IMAGES)
        val picker = activity.tapAdd()!!
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.action)
        assertEquals(9, picker.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0))
    }

    @Test
    fun deleteRemovesFromBothListsAndAFullListGetsTheAddItemBack() {
        val activity = launch()
        val adapter = activity.albumAdapter
        shadowOf(activity.application).grantPermissions(READ_MEDIA_IMAGES)
        activity.pick(2)
        assertEquals(listOf("file:///sdcard/DCIM/0.jpg", "file:///sdcard/DCIM/1.jpg", null), adapter.data.map { it.path })
        activity.delete(0)
        assertEquals(listOf("file:///sdcard/DCIM/1.jpg"), adapter.mediaList.map { it.path })
        assertEquals(listOf("file:///sdcard/DCIM/1.jpg", null), adapter.data.map { it.path })

        // One chosen leaves 9 - 1 = 8 slots; picking 8 fills all nine, so no add item is appended.
        assertEquals(8, activity.pick(8))
        assertEquals(adapter.mediaList, adapter.data)
        activity.delete(0)
        // Deleting from the full list leaves 8, and the add item comes back last.
        assertEquals(adapter.mediaList, adapter.data.take(8))
        assertEquals(listOf(8, null), listOf(adapter.mediaList.size, adapter.data.last().path))
    }
}
