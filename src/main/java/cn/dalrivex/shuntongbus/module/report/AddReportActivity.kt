/*
 * Lets the user write a report with a title, content, one of three type labels and attached
 * photos, and sends it through a ReportViewModel built on a Retrofit ReportService. Photos come
 * from the camera or a content picker. Before either is launched, a temp JPEG is created and its
 * path kept in currentPhotoPath. On a RESULT_OK for request 1 or 2, that path is added to the
 * ImageAdapter's list. The image list and the pending path are saved in onSaveInstanceState and
 * restored in onCreate, so they survive recreation. LiveData from the view model drives type
 * highlighting, a loading dialog, toasts, and finishing with the created conversation as the
 * result.
 */
package cn.dalrivex.shuntongbus.module.report

import android.Manifest
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import api.ApiConfig
import ui.base.BaseActivity
import cn.dalrivex.shuntongbus.R
import cn.dalrivex.shuntongbus.common.ImageActivity
import cn.dalrivex.shuntongbus.net.ReportService
import app.core.JsonUtil
import app.dialog.LoadingTextDialogFragment
import app.dialog.PermissionConfirmDialog
import app.dialog.PhotoTypeDialogFragment
import report.ImageAdapter
import report.ReportViewModel
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import util.getCompatColor
import util.getCompatDrawable
import util.replaceWith
import util.showToast
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * 发起工单
 */
class AddReportActivity : BaseActivity(), ImageAdapter.Listener, View.OnClickListener {

    /**
     * Set in onCreate from a factory holding the ReportService, before observeViewModel runs.
     * ViewModelProvider keyed to this activity returns the same instance after recreation.
     */
    private lateinit var mViewModel: ReportViewModel
    private lateinit var mImageAdapter: ImageAdapter
    /**
     * Created by the progressMessage observer on the first non-null message, then reused for later
     * messages.
     */
    private var loadingDialog: LoadingTextDialogFragment? = null

    private var currentPhotoPath: String? = null
    /**
     * Read in onRequestPermissionsResult: 0 launches the camera, any other value the picker, and
     * null opens the photo type sheet.
     */
    private var pendingPhotoAction: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_report)
        setSupportActionBar(findViewById(R.id.reportAddToolbar))
        supportActionBar?.title = "用户留言"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp)

        // Gson handles JSON bodies, and ApiClient's date converter is added after it. Retrofit
        // asks converter factories in the order they were added.
        val service = Retrofit.Builder()
                .baseUrl(ApiConfig.httpBaseUrl)
                .client(ApiClient.INSTANCE.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.gson))
                .addConverterFactory(ApiClient.DateConverterFactory.INSTANCE.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ReportService::class.java)
        val factory = ReportViewModel.Factory(service)

        mViewModel = ViewModelProvider(this, factory).get(ReportViewModel::class.java)

        observeViewModel()

        // A horizontal strip showing the attached image paths.
        findViewById<RecyclerView>(R.id.reportImageList).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mImageAdapter = ImageAdapter(this)
        findViewById<RecyclerView>(R.id.reportImageList).adapter = mImageAdapter

        findViewById<TextView>(R.id.reportTypeFirstText).setOnClickListener(this)
        findViewById<TextView>(R.id.reportTypeSecondText).setOnClickListener(this)
        findViewById<TextView>(R.id.reportTypeThirdText).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.reportSubmitButton).setOnClickListener(this)

        // Runs only when the activity is recreated. "images" holds the JSON array of paths written
        // by onSaveInstanceState.
        savedInstanceState?.let {
            mImageAdapter.images.replaceWith(JsonUtil.gson.fromJson(it.getString("images", ""), Array<String>::class.java)?.toList())
            mImageAdapter.notifyDataSetChanged()
            // The file the camera or the picker is writing into, if one was open.
            currentPhotoPath = it.getString("photoPath")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 0 is handled; results for any other code are ignored.
        when (requestCode) {
            0 -> {
                // A single denied entry is enough to count as a refusal.
                if (grantResults.contains(PackageManager.PERMISSION_DENIED)) {
                    showToast("权限被拒绝")
                } else {
                    // Request code 0 matches the request made in onAddImageClicked; with no
                    // pending action the photo type sheet opens, now that the camera may be used.
                    val action = pendingPhotoAction ?: return onAddImageClicked()
                    if (action == 0) createCameraIntent() else createGalleryIntent()
                }
            }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the image paths as JSON under "images" and the file being written under
        // "photoPath", the keys onCreate reads back.
        outState.putString("images", JsonUtil.INSTANCE.toJson(mImageAdapter.images))
        outState.putString("photoPath", currentPhotoPath)
        super.onSaveInstanceState(outState)
    }

    /**
     * Request codes 1 (camera) and 2 (picker) come from createCameraIntent and
     * createGalleryIntent. Results other than RESULT_OK add nothing to the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // currentPhotoPath was set by createImageFile before the camera was launched
                    // (and restored by onCreate after a recreation), and the camera writes into
                    // that file through EXTRA_OUTPUT.
                    mImageAdapter.images.add(currentPhotoPath!!)
                    mImageAdapter.notifyDataSetChanged()
                }
            }
            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A picker result without a data Uri is dropped.
                    val selectedImage: Uri = data?.data ?: return
                    // The picked content is copied into the file made by createImageFile, so the
                    // list only ever holds local file paths. If openInputStream returns null,
                    // nothing is added.
                    contentResolver.openInputStream(selectedImage)?.use { input ->
                        FileOutputStream(File(currentPhotoPath!!)).use { output -> input.copyTo(output) }
                        mImageAdapter.images.add(currentPhotoPath!!)
                        mImageAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        // The clicked view is compared against fresh findViewById lookups of each control.
        if (v == findViewById<TextView>(R.id.reportTypeFirstText) || v == findViewById<TextView>(R.id.reportTypeSecondText) ||
                v == findViewById<TextView>(R.id.reportTypeThirdText)) {
            // The label's own text becomes the report type. highlightSelectedType later matches
            // the children of reportTypeLayout against this same text.
            mViewModel.selectReportType((v as TextView).text.toString())
        } else if (v == findViewById<AppCompatButton>(R.id.reportSubmitButton)) {
            // Checks run in the order title, content, type, so only the first missing field is
            // reported.
            if (findViewById<EditText>(R.id.reportTitleText).text.isBlank()) {
                showToast("请填写标题")
            } else if (findViewById<EditText>(R.id.reportContentText).text.isBlank()) {
                showToast("请填写内容")
            } else if (mViewModel.reportType.value == null) {
                showToast("请选择类别")
            } else {
                // The installed versionName is sent with the report, along with the fixed argument
                // 1 and the current image paths.
                val version = packageManager.getPackageInfo(packageName, 0).versionName
                mViewModel.submitReport(findViewById<EditText>(R.id.reportTitleText).text.toString(),
                        findViewById<EditText>(R.id.reportContentText).text.toString(),
                        mViewModel.reportType.value!!,
                        1,
                        version,
                        mImageAdapter.images)
            }
        }
    }

    override fun onAddImageClicked() {
        val permission = arrayOf(Manifest.permission.CAMERA)
        // Only the camera permission is checked, and it gates both the camera and the picker
        // choices.
        if (ContextCompat.checkSelfPermission(this, permission[0]) != PackageManager.PERMISSION_GRANTED) {
            PermissionConfirmDialog.newInstance("易达巴士需要您的”相机“权限", "我们需要调用您的相机或相册用于修改头像或上传留言附件").apply {
                show(supportFragmentManager, "PermissionConfirmDialog")
                // The confirm dialog answers through the fragment result "PermissionConfirm" with
                // a Boolean under "result"; a missing key counts as a refusal. On acceptance, the
                // request uses code 0, which onRequestPermissionsResult handles.
                supportFragmentManager.setFragmentResultListener("PermissionConfirm", this@AddReportActivity) { _, result ->
                    if (result.getBoolean("result", false)) {
                        ActivityCompat.requestPermissions(this@AddReportActivity, permission, 0)
                    } else {
                        showToast("未获得相机权限")
                    }
                }
            }
        } else {
            // 0 选择拍照，其余选择相册
            PhotoTypeDialogFragment { type ->
                if (type == 0) createCameraIntent() else createGalleryIntent()
            }.show(supportFragmentManager, "ChoosePhotoTypeDialog")
        }
    }

    /**
     * Passes a copy of all paths plus the tapped one's index, with a scene transition. indexOf
     * returns the first match, so if a path appears twice, the viewer opens at its first position.
     */
    override fun onImageClicked(image: String) {
        startActivity(Intent(this, ImageActivity::class.java).apply {
            putStringArrayListExtra("photos", ArrayList<String>().apply {
                addAll(mImageAdapter.images)
            })
            putExtra("index", mImageAdapter.images.indexOf(image))
        }, ActivityOptions.makeSceneTransitionAnimation(this).toBundle())
    }

    /**
     * The file is deleted from disk before the entry leaves the list, so removed photos do not
     * stay in app storage. The index must be within the list.
     */
    override fun onImageRemoved(index: Int) {
        val imagePath = mImageAdapter.images[index]
        if (File(imagePath).exists()) File(imagePath).delete()
        mImageAdapter.images.removeAt(index)
        mImageAdapter.notifyDataSetChanged()
    }

    /**
     * 启动相机
     */
    private fun createCameraIntent() = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
        // If no app handles image capture, nothing is launched and no file is created.
        if (resolveActivity(packageManager) != null) {
            // If the temp file can't be created, the launch is cancelled without any message to
            // the user.
            val photoFile: File? = try {
                createImageFile()
            } catch (e: IOException) {
                null
            }
            photoFile?.let {
                // The camera app receives a content Uri for the file, issued under this
                // FileProvider authority, rather than a raw path.
                val photoUri = FileProvider.getUriForFile(this@AddReportActivity, "cn.dalrivex.shuntongbus.fileProvider", it)
                putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                startActivityForResult(this, 1)
            }
        }
    }

    /**
     * 启动相册
     */
    private fun createGalleryIntent() = Intent(Intent.ACTION_GET_CONTENT).apply {
        type = "image/*"
        // The destination file is created before launch, so case 2 in onActivityResult has a
        // currentPhotoPath to copy into.
        if (resolveActivity(packageManager) != null) {
            val photoFile: File? = try {
                createImageFile()
            } catch (e: IOException) {
                null
            }
            photoFile?.let { startActivityForResult(this, 2) }
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // The pattern gives a name such as JPEG_yyyyMMdd_HHmmss_ followed by random characters and
        // .jpg. Because createTempFile adds a unique part, two shots in the same second still get
        // distinct files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
        // The app-specific pictures directory. If it is null, createTempFile uses the default
        // temporary directory instead.
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
                "JPEG_${timeStamp}_",
                ".jpg",
                storageDir
        ).apply {
            // Each call overwrites currentPhotoPath, so only the file from the most recent launch
            // is tracked.
            currentPhotoPath = absolutePath
        }
    }

    /**
     * Every child of reportTypeLayout is cast to TextView. Children whose text equals selectType
     * get the selected style, and all others are reset to the default style.
     */
    private fun highlightSelectedType(selectType: String) {
        val childCount = findViewById<LinearLayout>(R.id.reportTypeLayout).childCount
        for (i in 0 until childCount) {
            (findViewById<LinearLayout>(R.id.reportTypeLayout).getChildAt(i) as TextView).apply {
                if (text.toString() == selectType) {
                    background = getCompatDrawable(R.drawable.report_type_selected_background)
                    setTextColor(getCompatColor(R.color.white))
                } else {
                    background = getCompatDrawable(R.drawable.report_type_un_selected_background)
                    setTextColor(getCompatColor(R.color.text_color_default))
                }
            }
        }
    }

    /**
     * Observers are bound to this activity's lifecycle, so they stop when it is destroyed and
     * re-register after recreation.
     */
    private fun observeViewModel() {
        mViewModel.reportType.observe(this) {
            highlightSelectedType(it)
        }

        mViewModel.progressMessage.observe(this) {
            // A null message dismisses the dialog, but the instance is kept for the next message.
            if (it == null) {
                loadingDialog?.dismiss()
            } else {
                if (loadingDialog == null) {
                    loadingDialog = LoadingTextDialogFragment.newInstance(it)
                }
                // The first non-null message shows the dialog with its text; later messages only
                // update the text of the dialog already shown.
                if (!loadingDialog!!.isAdded) {
                    loadingDialog!!.show(supportFragmentManager, "LoadingDialog")
                } else {
                    loadingDialog!!.showText(it)
                }
            }
        }

        mViewModel.toastMessage.observe(this) {
            showToast(it)
        }

        // An emitted conversation means the submission succeeded. It goes back to the caller as
        // JSON under "report" with RESULT_OK, and the screen closes.
        mViewModel.conversation.observe(this) {
            Intent().apply {
                putExtra("report", JsonUtil.INSTANCE.toJson(it))
                setResult(Activity.RESULT_OK, this)
                finish()
            }
        }
    }

    companion object
}
