// Stand-in for OssLicensesMenuActivity of Google Play services OSS Licenses
// (com.google.android.gms.oss.licenses), which no registry serves; written from the app's calls
// (PelipeckyApp.startOssLicencesActivity: setActivityTitle, then start the activity).
package com.google.android.gms.oss.licenses

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * Lists the open-source libraries of the app and shows a library's licence when it is tapped.
 * The list is read from the raw resources `third_party_license_metadata` (one line per library:
 * "<offset>:<length> <name>") and `third_party_licenses` (the licence texts, addressed by byte
 * offset and length), the form the OSS Licenses Gradle plugin writes; without them the list is empty.
 */
class OssLicensesMenuActivity : AppCompatActivity() {

    private class License(val name: String, val offset: Int, val length: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The app's themes have no action bar, so the screen brings its own toolbar for the title.
        val toolbar = Toolbar(this)
        setSupportActionBar(toolbar)
        activityTitle?.let { title = it }

        val licenses = readMetadata().sortedBy { it.name.lowercase() }
        val listView = ListView(this)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, licenses.map { it.name })
        listView.setOnItemClickListener { _, _, position, _ ->
            val license = licenses[position]
            // The library opens a tapped licence in an activity of its own; here the text is shown
            // in a dialog over this screen.
            AlertDialog.Builder(this)
                .setTitle(license.name)
                .setMessage(readLicense(license))
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            addView(listView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
    }

    private fun rawBytes(name: String): ByteArray? {
        val id = resources.getIdentifier(name, "raw", packageName)
        if (id == 0) return null
        return resources.openRawResource(id).use { it.readBytes() }
    }

    private fun readMetadata(): List<License> {
        val text = rawBytes(METADATA)?.toString(Charsets.UTF_8) ?: return emptyList()
        return text.lines().filter { it.isNotBlank() }.mapNotNull { line ->
            val position = line.substringBefore(' ')
            val offset = position.substringBefore(':').toIntOrNull()
            val length = position.substringAfter(':').toIntOrNull()
            if (offset == null || length == null) null else License(line.substringAfter(' '), offset, length)
        }
    }

    private fun readLicense(license: License): String {
        val bytes = rawBytes(LICENSES) ?: return ""
        val end = minOf(bytes.size, license.offset + license.length)
        if (license.offset >= end) return ""
        return String(bytes, license.offset, end - license.offset, Charsets.UTF_8)
    }

    companion object {
        private const val METADATA = "third_party_license_metadata"
        private const val LICENSES = "third_party_licenses"

        private var activityTitle: String? = null

        /** The title of the licences screen, for every screen started after this call. */
        @JvmStatic
        fun setActivityTitle(title: String) {
            activityTitle = title
        }
    }
}
