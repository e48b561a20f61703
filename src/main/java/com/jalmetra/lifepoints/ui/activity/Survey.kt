/*
 * Runs a survey inside a WebView. It reads the survey from the launching intent, loads its URL and
 * watches navigation for finish and exit addresses. onCreate must run its steps in order: read the
 * model, hand it to the view model and observe its LiveData, then load the page (after camera and
 * microphone permission when not logged in), and finally install the WebView client. Finish URLs
 * go to the view model, and its message, finished and loading values later drive handlers that
 * leave this screen. Visits to app settings are recorded in two flags, which onResume uses to
 * retry the load or the download. File inputs in the page go through an activity-result launcher
 * that pairs the pending WebView callback with the camera photo path.
 */
package com.jalmetra.lifepoints.ui.activity

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import com.jalmetra.lifepoints.base.BaseActivity
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.data.model.surveys.DownloadUrlInfo
import com.jalmetra.lifepoints.databinding.FragmentWebBinding
import com.jalmetra.lifepoints.ui.adapter.SurveyAdapter.SurveyModel
import com.jalmetra.lifepoints.ui.viewmodel.SurveyViewModel
import helper.Analytics
import dialog.DialogHelper
import core.AnalyticsTracker
import core.AppConfig
import dagger.hilt.android.AndroidEntryPoint
import permission.PermissionCallback
import permissions.PermissionHelper
import utils.LoadingOverlay
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The base class gets the view-model class and the binding inflater, which is where the viewModel
 * and binding used throughout this activity come from.
 */
@AndroidEntryPoint
class Survey :
    Hilt_Survey<SurveyViewModel, FragmentWebBinding>(
        SurveyViewModel::class.java,
        FragmentWebBinding::inflate,
    ) {
    /**
     * Set only when the user is sent to app settings from the camera and microphone dialog;
     * onResume clears it and reloads the survey URL.
     */
    private var reloadOnResume = false
    /**
     * Set when the user is sent to app settings from the storage dialog; onResume clears it and
     * asks for storage permission again so the saved download can start.
     */
    private var downloadOnResume = false

    /**
     * Holds the WebView callback for the open file input from onShowFileChooser until
     * handleFileChooserResult answers it; it is null whenever no chooser is pending.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Holds a "file:" URI string for the photo the camera app was asked to write; it is the
     * fallback result when the chooser returns no data.
     */
    private var cameraPhotoPath: String? = null

    /**
     * Assigned in readSurveyModel, which must run before anything that reads it, or the lateinit
     * access throws.
     */
    private lateinit var surveyModel: SurveyModel
    /**
     * Kept as a field so the download can be retried from onResume after the user comes back from
     * settings.
     */
    private var downloadInfo: DownloadUrlInfo? = null

    /**
     * Registered in a property initializer because activity-result launchers must be registered
     * before the activity reaches STARTED.
     */
    private val fileChooserLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleFileChooserResult(result)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /* ---------------- INIT LOGIC ---------------- */
        readSurveyModel()
        // Placed after readSurveyModel because this copies surveyModel into the view model.
        observeViewModel()
        // Loads the survey immediately or after a permission prompt, so the page may begin loading
        // before the WebView client below is set.
        checkPermissionsAndLoad()
        setupCloseButton()

        
        Analytics.log(
            0,
            "__Screen Name : __" + Survey::class.java.simpleName,
        )

        // The client turns page navigation into survey events: finish pages are passed to the view
        // model, and login, dashboard or timeout pages close the survey.
        binding.webView.webViewClient =
            object : WebViewClient() {
                override fun onPageFinished(
                    view: WebView,
                    url: String,
                ) {
                    // Hides the overlay that shouldOverrideUrlLoading or the view model switched
                    // on.
                    setLoading(false)

                    Analytics.log(
                        0,
                        "__SURVEY URL__PageFinished$url",
                    )

                    
                    // The WebView calls this for every page that finishes loading, so the view
                    // model is asked again after each navigation.
                    viewModel.launchManualQubedProcess()
                }

                override fun onPageStarted(
                    view: WebView,
                    url: String,
                    favicon: Bitmap?,
                ) {
                    Log.e("surveyStart", url)
                    AnalyticsTracker
                        .track(AnalyticsTracker.EventType.SURVEY_START)

                    Analytics.log(
                        0,
                        "__SURVEY URL__PageStarted$url",
                    )

                    // URLs are lowercased so the finish checks ignore case; for example
                    // ".../Survey/Finish?..." still matches "/survey/finish".
                    val lowerUrl = url.lowercase(Locale.getDefault())

                    // A "/survey/finish" URL counts only when it also carries the domain marker.
                    // It then stops the page, asks for the status and syncs the backend. A
                    // "/sshub/finish" URL only stops the page and asks for the status.
                    if (lowerUrl.contains("/survey/finish")) {
                        if (lowerUrl.contains("domain=lifepoints")) {
                            binding.webView.stopLoading()
                            viewModel.getSurveyStatus(url)
                            viewModel.syncBackend()
                        }
                    } else if (lowerUrl.contains("/sshub/finish")) {
                        binding.webView.stopLoading()
                        viewModel.getSurveyStatus(url)
                    }
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    urlNewString: String,
                ): Boolean {
                    // The overlay is shown for each redirect and is hidden again in
                    // onPageFinished.
                    setLoading(true)

                    Analytics.log(
                        0,
                        "__SURVEY URL__PageRedirecting$urlNewString",
                    )

                    Log.e("linky", urlNewString)

                    // Matches session timeouts, profiler finishes, dashboard pages and the site's
                    // root and login pages, with or without the locale path. The path and root
                    // comparisons need an exact URL, while the other checks look for a substring.
                    val shouldRedirect =
                        urlNewString.contains("session_timeout") ||
                            urlNewString.contains("first-profiler/finish") ||
                            urlNewString == "https://www.members.example/login" ||
                            urlNewString == "https://www.members.example/" ||
                            urlNewString == "https://www.members.example/" +
                                AppConfig.instance.localePath()?.lowercase() ||
                            urlNewString.contains("member/dashboard") ||
                            urlNewString == "https://www.members.example/" +
                                AppConfig.instance.localePath()?.lowercase() + "/login"

                    // The view is stopped and hidden at once, but the activity returns to
                    // MainActivity only when the view model calls the lambda.
                    if (shouldRedirect) {
                        binding.webView.stopLoading()
                        binding.webView.visibility = View.GONE

                        viewModel.closeSurveyIfNotQubed {
                            Analytics.log(
                                0,
                                "__Scenario : __Survey Closed",
                            )

                            val intent =
                                Intent(
                                    this@Survey,
                                    MainActivity::class.java,
                                )

                            startActivity(intent)
                            finish()
                        }
                        return false
                    }

                    // Returning false lets the WebView load every URL itself, including ones that
                    // match the exit list.
                    return false
                }
            }

        // Every download the page starts is routed to onDownloadRequested.
        binding.webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            onDownloadRequested(url, userAgent, contentDisposition, mimetype, contentLength)
        }

        // A null saved state means a first launch; a non-null one means the activity was
        // recreated, which is logged as a rotation.
        if (savedInstanceState == null) {
            Analytics.log(
                0,
                "__Scenario : __LoadedSurveyUrl",
            )
        } else {
            Analytics.log(
                0,
                "__Scenario : __Rotation",
            )
        }
    }

    /**
     * Observes surveyFinished; it runs on each value emitted and always clears the active flag and
     * goes to the splash screen.
     */
    private fun onSurveyFinished(finished: Boolean) {
        // 1️⃣ Mark survey inactive
        AppConfig.instance.setSurveyActive(false)

        // 2️⃣ Go back to the splash screen
        SplashScreenActivity.start(this, true)

        // 3️⃣ Finish Survey screen
        finish()
    }

    /**
     * Answers the pending file input. RESULT_OK with no data means the camera wrote the photo, so
     * cameraPhotoPath is returned. With data, its URI string is returned. A cancel, or a missing
     * path, returns null, which the WebView treats as no file chosen.
     */
    private fun handleFileChooserResult(result: ActivityResult) {
        if (filePathCallback == null) return

        val results =
            if (result.resultCode == Activity.RESULT_OK) {
                if (result.data == null) {
                    cameraPhotoPath?.let { arrayOf(Uri.parse(it)) }
                } else {
                    result.data?.dataString?.let { arrayOf(Uri.parse(it)) }
                }
            } else {
                null
            }

        filePathCallback?.onReceiveValue(results)
        // Cleared after the answer so a later result is not delivered to a callback that has
        // already been used.
        filePathCallback = null
    }

    private fun onDownloadRequested(
        url: String,
        userAgent: String?,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long,
    ) {
        // Every download URL is logged, but only URLs containing the companion host go on to the
        // permission request and download.
        viewModel.logDownloadUrl(url)

        if (url.contains("companion-host.example")) {
            // Saved before the permission request so onGranted, or onResume after a settings
            // visit, can reach it.
            downloadInfo = DownloadUrlInfo(url, contentDisposition, mimetype)

            PermissionHelper.requestPermissions(
                this,
                object : PermissionCallback {
                    override fun onGranted() {
                        downloadInfo?.let { downloadApk(it) }
                    }

                    override fun onDenied() {
                        DialogHelper.show(
                            this@Survey,
                            getString(R.string.alert_camera_phone_permission_title),
                            getString(R.string.alert_file_permission_message),
                            getString(R.string.alert_camera_phone_permission_positive_button),
                            getString(R.string.alert_camera_phone_permission_negative_button),
                            null,
                            onPositiveClick = {
                                downloadOnResume = true
                                val intent =
                                    Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + packageName),
                                    ).apply {
                                        addCategory(Intent.CATEGORY_DEFAULT)
                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    }
                                startActivity(intent)
                            },
                            onNegativeClick = {},
                            onDismiss = {},
                        )
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            )
        }
    }

    /**
     * The three observers are bound to this activity's lifecycle; the end-message and finished
     * handlers both finish the activity.
     */
    private fun observeViewModel() {
        viewModel.surveyModel = surveyModel

        viewModel.getSurveyMessage().observe(this) { showEndMessage(it) }
        viewModel.surveyFinished.observe(this) { onSurveyFinished(it) }
        viewModel.loading.observe(this) { setLoading(it) }
    }

    /**
     * When logged in, the survey loads at once with no prompt. Otherwise camera and microphone are
     * requested first, and the load happens if they are granted or if the user declines the
     * settings dialog. Choosing settings defers the reload to onResume.
     */
    private fun checkPermissionsAndLoad() {
        if (AppConfig.instance
                .isLoggedIn()
        ) {
            LoadingOverlay.configureWebView(binding.webView)
            setupWebChromeClient()
            loadSurveyUrl(surveyModel.url)
        } else {
            PermissionHelper.requestPermissions(
                this,
                object : PermissionCallback {
                    override fun onGranted() {
                        LoadingOverlay.configureWebView(binding.webView)
                        setupWebChromeClient()
                        loadSurveyUrl(surveyModel.url)
                    }

                    override fun onDenied() {
                        DialogHelper.show(
                            this@Survey,
                            getString(R.string.alert_camera_phone_permission_title),
                            getString(R.string.alert_camera_phone_permission_message),
                            getString(R.string.alert_camera_phone_permission_positive_button),
                            getString(R.string.alert_camera_phone_permission_negative_button),
                            null,
                            onPositiveClick = {
                                reloadOnResume = true
                                val intent =
                                    Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + packageName),
                                    ).apply {
                                        addCategory(Intent.CATEGORY_DEFAULT)
                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    }
                                startActivity(intent)
                            },
                            onNegativeClick = {
                                AppConfig.instance.resetSurvey()
                                LoadingOverlay.configureWebView(binding.webView)
                                setupWebChromeClient()
                                loadSurveyUrl(surveyModel.url)
                            },
                            onDismiss = {},
                        )
                    }
                },
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
            )
        }
    }

    /**
     * Does the same as back: logs the closure and returns to MainActivity without asking the view
     * model.
     */
    private fun onCloseClicked(view: View) {
        Analytics.log(
            0,
            "__Scenario : __Survey Closed",
        )

        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * super is not called, so back never steps through the WebView's page history and always
     * leaves the survey.
     */
    override fun onBackPressed() {
        Analytics.log(
            0,
            "__Scenario : __SurveyOnBackPressed",
        )

        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Each flag is cleared before it is acted on, so later resumes do not repeat the reload or
        // the download.
        if (reloadOnResume) {
            reloadOnResume = false
            LoadingOverlay.resumeWebView(binding.webView)
            loadSurveyUrl(surveyModel.url)
        } else if (downloadOnResume) {
            downloadOnResume = false
            // Asks for storage access again after the settings visit. If it is still denied, the
            // dialog can send the user back to settings or start the download anyway.
            PermissionHelper.requestPermissions(
                this,
                object : PermissionCallback {
                    override fun onGranted() {
                        downloadInfo?.let { downloadApk(it) }
                    }

                    override fun onDenied() {
                        DialogHelper.show(
                            this@Survey,
                            getString(R.string.alert_camera_phone_permission_title),
                            getString(R.string.alert_file_permission_message),
                            getString(R.string.alert_camera_phone_permission_positive_button),
                            getString(R.string.alert_camera_phone_permission_negative_button),
                            null,
                            onPositiveClick = {
                                downloadOnResume = true
                                val intent =
                                    Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + packageName),
                                    ).apply {
                                        addCategory(Intent.CATEGORY_DEFAULT)
                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    }
                                startActivity(intent)
                            },
                            onNegativeClick = {
                                downloadInfo?.let { downloadApk(it) }
                            },
                            onDismiss = {},
                        )
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            )
        }
    }

    /**
     * createTempFile adds random characters between the "JPEG_<yyyyMMdd_HHmmss>_" prefix and
     * ".jpg", so two photos taken in the same second still get different names.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File =
        File.createTempFile(
            "JPEG_" +
                SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + "_",
            ".jpg",
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES,
            ),
        )

    /**
     * Always requests the fixed address below. The saved info is used only to guess the file name
     * placed in the public Downloads folder.
     */
    private fun downloadApk(info: DownloadUrlInfo) {
        val request =
            DownloadManager.Request(
                "https://urldefense.com/v3/__https://companion-host.example/download_apk__;!!ChkSI1R549c!TNNHHfmPi9OTdAJLyQwL5rEyjAlQLkaaCx_jwity05ktaiPBO5FpW-e64mWBG42198tWxCJynvPNhhf8FzYo2A\$".toUri(),
            ).apply {
                // The notification is visible while downloading and stays after the download
                // completes.
                setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED,
                )
                setTitle("Downloading Companion APK")
                setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    URLUtil.guessFileName(
                        info.url,
                        info.contentDisposition,
                        info.mimeType,
                    ),
                )
                setDescription("Downloading file...")
            }

        val manager =
            getSystemService(DOWNLOAD_SERVICE)
                as DownloadManager
        // The download ID that enqueue returns is not kept, so nothing here tracks when the
        // download finishes.
        manager.enqueue(request)
    }

    private fun readSurveyModel() {
        // The intent must carry a SurveyModel under "content"; a missing or differently typed
        // extra makes this cast throw.
        surveyModel = intent.getSerializableExtra("content") as SurveyModel
        viewModel.logSurveyStart(
            surveyModel.projectId,
            surveyModel.supplierId(),
        )
    }

    /**
     * Configures the WebView through LoadingOverlay again before every load, including reloads
     * from onResume.
     */
    private fun loadSurveyUrl(surveyUrl: String) {
        val webView: WebView = binding.webView
        LoadingOverlay.configureWebView(webView)
        webView.loadUrl(surveyUrl)
    }

    /**
     * Shared by the WebView client and the view model's loading LiveData; the last call wins.
     */
    private fun setLoading(loading: Boolean) {
        LoadingOverlay.show(loading, binding.loadingContainer, this@Survey)
    }

    /**
     * Installed only on the paths that load the survey, so file inputs and permission requests are
     * handled only after the first load starts.
     */
    private fun setupWebChromeClient() {
        binding.webView.webChromeClient =
            object : WebChromeClient() {
                override fun onShowFileChooser(
                    webView: WebView,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams,
                ): Boolean {
                    // Any earlier pending callback is answered with null before the new one is
                    // stored, so the previous file input is not left waiting.
                    this@Survey.filePathCallback?.onReceiveValue(null)
                    this@Survey.filePathCallback = filePathCallback

                    val cameraIntent =
                        Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                    // Stays null when a camera app exists but the photo file could not be created
                    var takePictureIntent: Intent? = null

                    // The photo file is created only when some app can handle image capture; its
                    // path is then stored and passed as EXTRA_OUTPUT.
                    if (cameraIntent.resolveActivity(
                            packageManager,
                        ) != null
                    ) {
                        var photoFile: File? = null
                        try {
                            photoFile = createImageFile()
                            cameraIntent.putExtra(
                                "PhotoPath",
                                cameraPhotoPath,
                            )
                        } catch (_: IOException) {
                        }

                        photoFile?.let {
                            cameraPhotoPath =
                                "file:${it.absolutePath}"
                            cameraIntent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                it.fromFile(),
                            )
                            takePictureIntent = cameraIntent
                        }
                    } else {
                        takePictureIntent = cameraIntent
                    }

                    // The chooser always offers image picking through ACTION_GET_CONTENT, with the
                    // camera intent added as an extra initial option.
                    val contentIntent =
                        Intent(Intent.ACTION_GET_CONTENT).apply {
                            addCategory(Intent.CATEGORY_OPENABLE)
                            type = "image/*"
                        }

                    val intentChooser =
                        Intent(Intent.ACTION_CHOOSER).apply {
                            putExtra(
                                Intent.EXTRA_INTENT,
                                contentIntent,
                            )
                            putExtra(
                                Intent.EXTRA_TITLE,
                                "Image Chooser",
                            )
                            putExtra(
                                Intent.EXTRA_INITIAL_INTENTS,
                                arrayOf<Parcelable?>(takePictureIntent),
                            )
                        }

                    fileChooserLauncher.launch(intentChooser)
                    // Returning true tells the WebView that this activity will answer
                    // filePathCallback.
                    return true
                }

                // Comparing scheme, host (ignoring case) and port means an origin with an explicit
                // default port, such as ":443", does not match a survey URL that leaves the port
                // out. Uri.port gives -1 in that case, so the origin's 443 is not equal to it.
                override fun onPermissionRequest(request: PermissionRequest) {
                    // Granted only to the survey's own site (the origin of the survey URL loaded
                    // here); all other origins are denied.
                    val surveyUri = Uri.parse(surveyModel.url)
                    if (request.origin.scheme == surveyUri.scheme &&
                        request.origin.host.equals(surveyUri.host, ignoreCase = true) &&
                        request.origin.port == surveyUri.port
                    ) {
                        // Grants every resource the page asked for, so the camera and microphone
                        // granted to the app become available to the survey page.
                        request.grant(request.resources)
                    } else {
                        request.deny()
                    }
                }
            }
    }

    private fun setupCloseButton() {
        binding.closeButton.setOnClickListener { view -> onCloseClicked(view) }
    }

    /**
     * Private helper used to give the camera intent the photo file's URI.
     */
    private fun File.fromFile(): Uri = Uri.fromFile(this)

    /**
     * Passes the view model's message under "endMessage" and finishes, so back from the end screen
     * does not return to the survey.
     */
    private fun showEndMessage(message: SurveyViewModel.SurveyMessage) {
        val intent = Intent(this, SurveyEndMessageActivity::class.java)
        intent.putExtra("endMessage", message)
        Log.e("endmessage", message.toString())
        startActivity(intent)
        finish()
    }
}
