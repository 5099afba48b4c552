/*
 * Plays one status video passed in by Intent extras, lets the user download, share or report it,
 * and lists related videos fetched from a remote API. onCreate reads the extras, picks a layout,
 * derives the local .mp4 path from the title and starts the suggestions request. onResume builds a
 * fresh ExoPlayer each time, preferring the downloaded file over the network stream, and onPause,
 * onStop and onBackPressed release it. startDownload and shareVideo work as a pair: a finished
 * download calls startDownload again, which then takes the share path. The retryCount field is
 * read and raised by both the suggestions task and the report request.
 */
package tamil.video.statussong.ui.main

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.icu.util.Calendar
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.thin.downloadmanager.DefaultRetryPolicy
import com.thin.downloadmanager.DownloadRequest
import com.thin.downloadmanager.DownloadStatusListenerV1
import com.thin.downloadmanager.ThinDownloadManager

import app.startup.PrefCounter
import app.startup.listing.AllSourceClickListener
import app.startup.listing.CancelDownloadClickListener
import app.startup.listing.DialogInputClickListener
import app.startup.listing.DismissDialogClickListener
import app.startup.listing.FinishingHomeAdapter
import app.startup.listing.NetUtil
import app.startup.listing.ResetSourceClickListener
import app.startup.listing.VideoItem
import app.startup.listing.WhatsAppSourceClickListener

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.net.URL
import java.util.Locale

import javax.net.ssl.HttpsURLConnection

import tamil.video.statussong.R

class Play_Status : AppCompatActivity() {



    /**
     * Created on the first successful suggestions result and reused afterwards; it shows the
     * suggestions list, so later results are appended to that same list.
     */
    @JvmField var adapter: FinishingHomeAdapter? = null
    lateinit var recyclerView: RecyclerView
    lateinit var flagVideoLayout: LinearLayout


    @JvmField var suggestions = ArrayList<VideoItem>()
    /**
     * Counts attempts for both SuggestionsTask and sendReport; onCreate resets it to 0 before the
     * first suggestions request.
     */
    @JvmField var retryCount = 0
    lateinit var loadingBar: ProgressBar
    @JvmField var dialog: Dialog? = null
    @JvmField var percentageView: TextView? = null

    lateinit var playerView: PlayerView
    /**
     * Id returned by ThinDownloadManager.add for the current download.
     */
    @JvmField var downloadId = 0

    lateinit var downloadButton: ImageView
    lateinit var shareButton: ImageView
    lateinit var shareWhatsStatusButton: ImageView
    lateinit var downloadManager: ThinDownloadManager
    lateinit var titleView: TextView
    lateinit var tamilTitleView: TextView
    @JvmField var imageUrl: String? = null
    @JvmField var title = ""
    @JvmField var titleTamil = ""
    @JvmField var videoUrl: String? = null
    /**
     * Set in onCreate to <media dir>/<title>.mp4; whether it exists decides if playback, download
     * and share use the local copy.
     */
    @JvmField var videoFile: File? = null
    @JvmField var player: SimpleExoPlayer? = null
    /**
     * Read by startDownload and shareVideo: "NULL" only announces the download, "ALL" shares
     * without naming a target app, and any other value is used as the target package name.
     */
    @JvmField var sharePackage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)


        // Bundle.getString with a default returns "" for a missing key, so imageUrl and videoUrl
        // stay null only when the Intent carries no extras at all.
        if (intent != null && intent.extras != null) {
            imageUrl = intent.extras!!.getString("image", "")
            videoUrl = intent.extras!!.getString("video", "")
            title = intent.extras!!.getString("title", "")
            titleTamil = intent.extras!!.getString("title_tamil", "")
        }

        if (imageUrl == null || videoUrl == null) {
            finish()
            return
        }

        // Case-insensitive match, so a title like "Song Full Version" gets the fullscreen layout.
        if (title.lowercase(Locale.getDefault()).contains("full"))
            setContentView(R.layout.activity_play__status_fullscreen)
        else
            setContentView(R.layout.activity_play__status)
        val adView = findViewById<AdView>(R.id.adView)
        adView.visibility = View.VISIBLE
        var sharedPrefTag = ""

        // android.icu.util.Calendar exists only from API 24, hence the version check. The tag uses
        // the day of the month, so on day 5 it becomes TAMIL_AD_CLICK_COUNT_5, and the same tag
        // recurs on the 5th of every month.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val cal: Calendar = Calendar.getInstance()
            val currentDay = cal.get(Calendar.DATE)
            sharedPrefTag = "TAMIL_AD_CLICK_COUNT_" + currentDay
            // The ad and its PrefCounter listener are set only while the count stored under
            // today's tag is 0 or 1.
            if (getSharedPreferences(sharedPrefTag, MODE_PRIVATE).getInt(sharedPrefTag, 0) <= 1) {
                val adRequest = AdRequest.Builder().build()
                adView.loadAd(adRequest)
                adView.setAdListener(PrefCounter(this, sharedPrefTag))
            }
        } else {
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
            adView.setAdListener(PrefCounter(this, sharedPrefTag))
        }
        // A further ad request is always loaded, whether or not the click limit was reached
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.setNestedScrollingEnabled(false)
        flagVideoLayout = findViewById(R.id.flag_video)
        loadingBar = findViewById(R.id.sugg_Progressbar_load)
        playerView = findViewById(R.id.video_view)
        tamilTitleView = findViewById(R.id.title_1)
        titleView = findViewById(R.id.title_2)
        downloadButton = findViewById(R.id.download)
        shareButton = findViewById(R.id.share)
        shareWhatsStatusButton = findViewById(R.id.share_whatsstatus)
        val mediaDirs = externalMediaDirs
        // Falls back to internal files storage when no external media directory is reported.
        val baseDirPath = (if (mediaDirs.size > 0) mediaDirs[0] else filesDir).toString()
        videoFile = File(
            baseDirPath + "/" + title + ".mp4"
        )
        // The title becomes part of the path, so a title such as "../x" would resolve outside the
        // base directory. Comparing canonical paths with a trailing separator rejects that case
        // and closes the screen.
        if (!videoFile!!.canonicalPath.startsWith(File(baseDirPath).canonicalPath + File.separator)) {
            finish()
            return
        }
        // An already downloaded file turns the download button into a play icon.
        if (videoFile!!.exists()) {
            downloadButton.setImageResource(R.drawable.ic_play)
        }


        tamilTitleView.text = titleTamil
        titleView.text = title

        retryCount = 0
        loadingBar.visibility = View.VISIBLE
        // The loading bar is hidden only when a SuggestionsTask returns a result.
        SuggestionsTask().execute()
        flagVideoLayout.setOnClickListener {
            val li = layoutInflater
            val promptsView = li.inflate(R.layout.report, null)
            val alertDialogBuilder = AlertDialog.Builder(this).create()
            alertDialogBuilder.setTitle("Report this video")
            // Not cancelable, so only the Report or Cancel button closes the dialog.
            alertDialogBuilder.setCancelable(false)
            val result = promptsView.findViewById<EditText>(R.id.report_text)
            alertDialogBuilder.setButton(
                AlertDialog.BUTTON_POSITIVE,
                "Report",
                DialogInputClickListener(this, result)
            )
            alertDialogBuilder.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                "Cancel",
                DismissDialogClickListener(this, alertDialogBuilder)
            )
            alertDialogBuilder.setView(promptsView)
            alertDialogBuilder.show()

        }

    }

    /**
     * The player is released before the default back handling, so playback stops at once.
     */
    override fun onBackPressed() {
        releasePlayer()
        super.onBackPressed()
    }



    override fun onStart() {
        super.onStart()

    }


    /**
     * Paired with onResume, which always builds a new player. Releasing here and in onStop means
     * at most one player is alive; the second release does nothing because player is then null.
     */
    override fun onPause() {
        super.onPause()
        releasePlayer()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onStop() {
        super.onStop()
        releasePlayer()

    }

    override fun onResume() {
        super.onResume()

        if (videoUrl != null) {
            // Starts from the remote URL via NetUtil.toUri and is replaced by a file URI when the
            // download exists, so a downloaded video plays without the network.
            var playerUri: Uri = Uri.parse(NetUtil.toUri(videoUrl!!).toString())
            if (videoFile!!.exists()) {
                playerUri = Uri.fromFile(videoFile)
            }


            player = SimpleExoPlayer.Builder(this).build()
            playerView.setPlayer(player)
            // Loops the single media item endlessly.
            playerView.player!!.repeatMode = Player.REPEAT_MODE_ONE
            var version = "?"
            try {
                version = packageManager.getPackageInfo(
                    packageName, 0
                ).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                // Do nothing
            }

            // With versionName "1.2" and Android release "11", the string reads Tamil Status/1.2
            // (Linux;Android 11) ExoPlayerLib/2.14.1. If the package lookup fails, the version
            // stays "?".
            val sb1 = StringBuilder(50 + version.length)
            sb1.append("Tamil Status").append("/").append(version)
                .append(" (Linux;Android ")
            val release = Build.VERSION.RELEASE //android version
            sb1.append(release)
                .append(") ").append("ExoPlayerLib/2.14.1")
            val userAgent = sb1.toString()

            // The data source sends this user agent with its HTTP requests.
            val dataSourceFactory = DefaultDataSourceFactory(this, userAgent)
            val extractorsFactory = DefaultExtractorsFactory()
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
            val drmSessionManager = DefaultDrmSessionManagerProvider()

            val builder = DefaultLoadErrorHandlingPolicy()

            // Sets the default DRM provider and load error policy explicitly; the media item wraps
            // only playerUri.
            val mediaSourceb = mediaSource
                .setDrmSessionManagerProvider(drmSessionManager)
                .setLoadErrorHandlingPolicy(builder)
                .createMediaSource(MediaItem.Builder().setUri(playerUri).build())


            player!!.play()
            player!!.prepare(mediaSourceb)

            playerView.showController()
            // These listeners are set here rather than in onCreate, so they are reattached on
            // every resume.
            downloadButton.setOnClickListener(ResetSourceClickListener(this))
            shareButton.setOnClickListener(AllSourceClickListener(this))
            shareWhatsStatusButton.setOnClickListener(WhatsAppSourceClickListener(this))
        }

    }

    /**
     * Can run more than once: after the first call player is null and the body is skipped. Any
     * exception from release is ignored.
     */
    fun releasePlayer() {
        try {
            if (player != null) {
                player!!.setPlayWhenReady(false)
                player!!.release()
                player = null
            }
        } catch (e: Exception) {
            // Do nothing.
        }
    }

    /**
     * Downloads videoUrl into videoFile behind a progress dialog. If the file already exists, it
     * shares the file or shows a toast instead, depending on sharePackage.
     */
    fun startDownload() {
        if (videoFile!!.exists()) {
            if (sharePackage != "NULL") {
                shareVideo(videoFile!!)
            } else {
                Toast.makeText(
                    this,
                    "Downloaded on SDcard",
                    Toast.LENGTH_SHORT
                ).show()
            }
            return
        }

        val downloadUri: Uri = Uri.parse(NetUtil.toUri(videoUrl!!).toString())
        val destinationUri = Uri.fromFile(videoFile)

        // Not cancelable. Only the cancel button, through CancelDownloadClickListener, or a
        // finished or failed download closes it.
        dialog = Dialog(this)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCancelable(false)
        dialog!!.setContentView(R.layout.download_layout)
        val cancelButton = dialog!!.findViewById<Button>(R.id.cancel)
        val progressBar = dialog!!.findViewById<ProgressBar>(R.id.progress)
        percentageView = dialog!!.findViewById<TextView>(R.id.percentage)
        cancelButton.setOnClickListener(CancelDownloadClickListener(this))
        dialog!!.show()

        // A new manager is created for each download and stored in the field.
        downloadManager = ThinDownloadManager()
        val downloadRequest = DownloadRequest(downloadUri)
        downloadRequest.setRetryPolicy(DefaultRetryPolicy())
        downloadRequest.setDestinationURI(destinationUri)
        downloadRequest.setPriority(DownloadRequest.Priority.HIGH)
        downloadRequest.setStatusListener(object : DownloadStatusListenerV1 {
            override fun onProgress(downloadRequest: DownloadRequest, totalBytes: Long, downloadedBytes: Long, progress: Int) {
                // progress is a percentage, so a value of 42 shows as "42%" and moves the bar to
                // 42.
                percentageView!!.text = "$progress%"
                progressBar.progress = progress
            }

            // Calling startDownload again now finds the file, so it goes straight to the share or
            // toast branch.
            override fun onDownloadComplete(downloadRequest: DownloadRequest) {
                dialog!!.dismiss()
                downloadButton.setImageResource(R.drawable.ic_play)
                startDownload()
            }

            // Dismisses the dialog and tells the user. No retry happens here beyond the request's
            // DefaultRetryPolicy.
            override fun onDownloadFailed(downloadRequest: DownloadRequest, errorCode: Int, errorMessage: String?) {
                dialog!!.dismiss()
                Toast.makeText(this@Play_Status, "Download failed...", Toast.LENGTH_SHORT).show()
            }
        })
        downloadId = downloadManager.add(downloadRequest)
    }

    /**
     * Sends the file through ACTION_SEND. The existence check looks at videoFile rather than the
     * file parameter; the shown caller passes videoFile.
     */
    fun shareVideo(file: File) {
        try {
            if (this.videoFile!!.exists() != true) {
                Toast.makeText(this, "Media Not Found in SD card...", Toast.LENGTH_LONG).show();
                return;
            }

            val fileUri = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
                FileProvider.getUriForFile(this, packageName + ".file_tamilstatus_share_provider", file)
            else
                Uri.fromFile(this.videoFile)
            val shareIntent = Intent()
                .setAction(Intent.ACTION_SEND)
            // With "ALL" no package is set, so the system picks from every app that accepts video.
            if (sharePackage != "ALL")
                shareIntent.setPackage(sharePackage)
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
                .setType("video/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Any exception, such as no installed app matching the intent, is swallowed without
            // feedback.
            startActivity(shareIntent)
        } catch (e: Exception) {
        }
    }


    /**
     * Fetches related videos for the current title by POSTing the app's signing hashes, then fills
     * the list on the UI thread. The response is passed to onPostExecute through the result field,
     * not the return value.
     */
    inner class SuggestionsTask : AsyncTask<Void, Void, Any>() {

        var result: String? = null

        override fun doInBackground(vararg p0: Void?): Any? {

            // The first run after onCreate makes this 1. onPostExecute retries while it is at most
            // 2, so at most three attempts run: attempt 1 fails, attempt 2 fails, and attempt 3 is
            // the last.
            retryCount++

            try {
                // Only spaces are escaped here, so "Vaa Vaa" becomes "Vaa%20Vaa". Other characters
                // are left for NetUtil.toUri.
                val title_url = title.replace(" ".toRegex(), "%20")

                var suggUrl = "https://media-host.example/Tamil_2/API_V1/Sugg.php" + "?NAME=" + title_url +
                        "&APP_V=8"
                val url = URL(NetUtil.toUri(suggUrl).toString())

                val connection = url.openConnection() as HttpsURLConnection
                val appSignatures = NetUtil.getSigningHashes(this@Play_Status)
                // The body is form-style text ABS=<hashes>, written as UTF-8 bytes.
                val appSignatureData = "ABS=$appSignatures"
                val postData = appSignatureData.toByteArray(charset("UTF-8"))

                // doOutput must be set before connect so the output stream can be written.
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connect()
                val os = connection.outputStream
                os.write(postData)
                os.close()

                val responseCode = connection.responseCode

                // Any non-200 status or any exception leaves result null, which onPostExecute
                // treats as a failure.
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    val input = BufferedInputStream(connection.inputStream)
                    result = NetUtil.readStream(input).trim()
                } else {
                    result = null
                }

            } catch (e: Exception) {
                result = null
            }

            return null
        }

        override fun onPostExecute(aVoid: Any?) {
            super.onPostExecute(aVoid)
            // A null result starts a fresh task while retries remain. After the last failure the
            // loading bar stays visible.
            if (result != null) {
                suggestions.addAll(NetUtil.parseItems(result!!))
                // The adapter and layout manager are set only once: a single-column vertical
                // staggered grid.
                if (adapter == null) {
                    adapter = FinishingHomeAdapter(suggestions, this@Play_Status)
                    recyclerView.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
                    recyclerView.adapter = adapter
                }
                loadingBar.visibility = View.GONE
            } else if (retryCount <= 2) {
                SuggestionsTask()
                    .execute()
            }
        }
    }

    /**
     * Posts a report for the current title. OkHttp encodes the title and text into the query
     * string, and the signing hashes travel in a multipart ABS part. The callback runs on an
     * OkHttp background thread, so its UI work goes through runOnUiThread.
     */
    fun sendReport(report: String) {
        loadingBar.visibility = View.VISIBLE
        // retryCount rises by one per call, so a first failure sees 1 and retries once.
        retryCount++
        val reportURL = "https://media-host.example/Tamil_2/API_V1/report.php"
        val urlBuilder = reportURL.toHttpUrl().newBuilder()
        urlBuilder.addQueryParameter("APP_V", "8")
        urlBuilder.addQueryParameter("NAME", "" + title)
        urlBuilder.addQueryParameter("REP", "" + report)
        val url = urlBuilder.build().toString()
        val client = OkHttpClient()
        val formBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("ABS", NetUtil.getSigningHashes(this))
            .build()
        val request = Request.Builder()
            .url(url)
            .post(formBody)
            .build()
        // enqueue runs the call asynchronously and returns at once.
        client.newCall(request).enqueue(ReportCallback(this, report))
    }

    /**
     * Re-sends the same report text. sendReport raises retryCount again, so a retry that fails
     * sees a value other than 1 and stops.
     */
    class ReportRetryRunnable(private val callback: ReportCallback) : Runnable {
        override fun run() {
            callback.activity.sendReport(callback.report)
        }
    }

    class ReportSuccessRunnable(private val callback: ReportCallback) : Runnable {
        override fun run() {
            // Skips the toast and the view update when the activity is already closing.
            if (!callback.activity.isFinishing) {
                Toast.makeText(
                    callback.activity, "Reported Successfully...",
                    Toast.LENGTH_SHORT
                ).show()
                callback.activity.loadingBar.visibility = View.GONE
            }
        }
    }

    /**
     * Holds the activity and the report text so the retry and success runnables can reach them.
     */
    class ReportCallback(val activity: Play_Status, val report: String) : Callback {

        /**
         * Any HTTP response counts as success, whatever its status; the body is closed unread.
         */
        override fun onResponse(call: Call, response: Response) {
            response.close()
            activity.runOnUiThread(ReportSuccessRunnable(this))
        }

        override fun onFailure(call: Call, e: IOException) {
            call.cancel()
            // The retry runs on the UI thread and only when the shared counter is exactly 1; a
            // failed retry hides the loading bar and says so.
            if (activity.retryCount == 1) {
                activity.runOnUiThread(ReportRetryRunnable(this))
            } else {
                activity.runOnUiThread {
                    activity.loadingBar.visibility = View.GONE
                    Toast.makeText(activity, "Report failed...", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
