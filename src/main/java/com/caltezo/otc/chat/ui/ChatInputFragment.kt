/*
 * Input bar for a chat with one recipient: it sends text, and it picks, crops and sends images.
 * initView reads the recipient from the arguments and requires a current IM id. It also needs the
 * self user info, cached or fetched, before any click is handled. The image path runs as follows:
 * the permission request, then a gallery pick with code 100, then handlePickResult, which turns
 * the uri into a usable local file. startCrop then writes into a fresh cache file under code 102,
 * and onActivityResult sends that file as an image message. cropTmpFile is saved in the instance
 * state so the crop result can still be found after recreation.
 */
package com.caltezo.otc.chat.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.database.Cursor
import android.databinding.DataBindingUtil
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.caltezo.core.arch.reactivex.EmptyConsumer
import com.caltezo.core.arch.reactivex.ErrorConsumer
import com.caltezo.core.arch.reactivex.NullMapper
import com.caltezo.core.arch.reactivex.RxExecutor
import com.caltezo.core.base.OKBaseActivity
import com.caltezo.core.base.OKBaseFragment
import com.caltezo.core.util.IoUtils
import com.caltezo.core.util.ViewUtils
import com.caltezo.core.widget.TextWatcherAdapter
import com.caltezo.core.widget.dialog.PermissionRequester
import com.caltezo.im.bean.UserInfo
import com.caltezo.im.manager.IMAccountManager
import com.caltezo.otc.R
import com.caltezo.otc.app.OtcApp
import com.caltezo.otc.binding.InputBarBinding
import com.caltezo.otc.chat.manager.IMMessageManager
import com.yalantis.ucrop.UCrop
import io.reactivex.Observable
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

class ChatInputFragment : OKBaseFragment(), View.OnClickListener {

    /**
     * Stays null until loadSelfUserInfo delivers a value. onClick ignores all clicks while it is
     * null.
     */
    private var selfUserInfo: UserInfo? = null
    private lateinit var toUserName: String
    private lateinit var myPublicUserId: String
    /**
     * The output file of the current crop. startCrop sets it, initView restores it, and result 102
     * reads it.
     */
    private var cropTmpFile: File? = null

    private lateinit var binding: InputBarBinding

    override fun getLayoutResId(): Int = R.layout.fg_chat_input

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // newInstance puts EXTRA_USER_NAME here. A fragment created without arguments throws on
        // the !!.
        toUserName = arguments!!.getString("EXTRA_USER_NAME")
        binding = DataBindingUtil.bind<InputBarBinding>(view)!!
        val publicUserId = IMAccountManager.currentImId
        if (TextUtils.isEmpty(publicUserId)) {
            activity.finish()
        } else {
            myPublicUserId = publicUserId!!
            // The callback runs at once with cached info, or later once the fetch completes. A
            // null result closes the host activity.
            loadSelfUserInfo { _, userInfo ->
                if (userInfo == null) {
                    Log.e(getClassName(), "loadSelfUserInfo failed:$myPublicUserId")
                    activity.finish()
                } else {
                    selfUserInfo = userInfo
                }
            }

            // Restores the crop output path so a 102 result that arrives after recreation can
            // still find the file.
            if (savedInstanceState != null) {
                val cropFilePath = savedInstanceState.getString("EXTRA_CROP_FILE_PATH")
                if (!TextUtils.isEmpty(cropFilePath)) {
                    cropTmpFile = File(cropFilePath)
                }
            }

            binding.sendButton.setOnClickListener(this)
            binding.emojiButton.setOnClickListener(this)
            binding.inputField.addTextChangedListener(textWatcher)
        }
    }

    /**
     * isNewObject is true when the info was fetched rather than cached. The fetch is registered
     * through addDisposable.
     */
    fun loadSelfUserInfo(callback: ((isNewObject: Boolean, userInfo: UserInfo?) -> Unit)) {
        val selfUserInfo = IMAccountManager.selfUserInfo
        if (selfUserInfo != null) {
            callback(false, selfUserInfo)
        } else {
            addDisposable(IMAccountManager.fetchSelfUserInfo { userInfo ->
                callback(true, userInfo)
            })
        }
    }

    private val textWatcher = object : TextWatcherAdapter() {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Expanded exactly when the field is not empty. executePendingBindings applies the
            // change right away instead of at the next binding pass.
            binding.setExpanded(s.length > 0)
            binding.executePendingBindings()
        }
    }

    override fun onClick(v: View) {
        if (selfUserInfo != null) {
            when (v.id) {
                // The field is cleared after its text is handed to sendTextMessage.
                R.id.btn_send -> IMMessageManager.sendTextMessage(toUserName, binding.inputField.text)
                    .apply {
                        binding.inputField.setText(null)
                    }
                // Uses permission request code 1. A denial does nothing.
                R.id.iv_photo -> (activity as OKBaseActivity).permissionHelper.request(activity,
                    1,
                    object : PermissionRequester.PermissionCallback {
                    override fun onGranted() {
                        pickImage()
                    }

                    override fun onDenied(noPermissions: List<String>) {
                    }
                })
            }
        }
    }

    private fun pickImage() {
        try {
            // When no app can handle the pick, the ActivityNotFoundException is only printed.
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            // Request code 100 is matched in onActivityResult and hands the picked uri to
            // handlePickResult.
            startActivityForResult(intent, 100)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * A millisecond timestamp keeps names apart. Any existing file with that name is deleted.
     */
    private fun createCropFile(): File {
        val tmpName = "crop_" + System.currentTimeMillis() + ".jpg"
        val tmpFile = File(OtcApp.app.getExternalCacheDir(), tmpName)
        if (tmpFile.exists()) {
            tmpFile.delete()
        }
        return tmpFile
    }

    /**
     * Same naming as createCropFile with a photo_ prefix. It holds a copy of the content when the
     * resolved path cannot be used.
     */
    private fun createPhotoFile(): File {
        val tmpName = "photo_" + System.currentTimeMillis() + ".jpg"
        val tmpFile = File(OtcApp.app.getExternalCacheDir(), tmpName)
        if (tmpFile.exists()) {
            tmpFile.delete()
        }
        return tmpFile
    }

    /**
     * Content uris are resolved or copied inside an Observable. File uris go straight to the
     * cropper unless they point into the app data directory. Any other scheme is only logged.
     */
    private fun handlePickResult(uri: Uri) {
        val scheme = uri.getScheme()
        Log.d(getClassName(), "handlePickResult() uri:$uri")
        if (scheme == "content") {
            //import photo from system album
            RxExecutor.executeAsync(
                Observable.just(uri).map(object : NullMapper<Uri, String>() {
                    @Throws(FileNotFoundException::class)
                    override fun apply(uri: Uri): String {
                        var photoLocalPath = queryRealPath(uri)
                        //没查到或者不存在
                        if (photoLocalPath.isNullOrEmpty() || !isValidFilePath(photoLocalPath) || isInPrivateDir(photoLocalPath)) {
                            val tempFile = createPhotoFile()
                            var inputStream: InputStream? = null
                            try {
                                inputStream = OtcApp.app.getContentResolver().openInputStream(uri)
                                // A failed copy throws. The error reaches the ErrorConsumer, which
                                // only logs it, so no crop starts.
                                if (!IoUtils.copyToFile(inputStream, tempFile)) {
                                    throw IOException("copy file failed")
                                }
                                photoLocalPath = tempFile.absolutePath
                            } finally {
                                IoUtils.closeQuietly(inputStream)
                            }
                        }
                        return photoLocalPath
                    }
                }),
                object : EmptyConsumer<String>() {
                    override fun accept(value: String) {
                        val fileUri = Uri.fromFile(File(value))
                        startCrop(fileUri)
                    }
                },
                object : ErrorConsumer() {
                    override fun accept(throwable: Throwable) {
                        Log.e(getClassName(), "RxError:${throwable.message}")
                    }
                }).apply { addDisposable(this) }
        } else if (scheme.startsWith("file")) {
            val path = uri.path
            if (path != null && !isInPrivateDir(path)) {
                startCrop(uri)
            } else {
                Log.e(getClassName(), "handlePickResult() rejected uri:${uri.toString()}")
            }
        } else {
            Log.e(getClassName(), "handlePickResult() unknown uri:${uri.toString()}")
        }
    }

    /**
     * Reads the MediaStore DATA column of the first row. It returns null for an empty cursor, and
     * any exception, such as a missing column, is logged and also gives null.
     */
    private fun queryRealPath(uri: Uri): String? {
        var cursor: Cursor? = null
        var result: String? = null
        try {
            cursor = OtcApp.app.getContentResolver().query(uri,
                    arrayOf(MediaStore.Images.Media.DATA),
                    null,
                    null,
                    null)
            if (cursor != null && cursor.count > 0 && cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            }
        } catch (e: Exception) {
            Log.e(getClassName(), "queryRealPathByContentUri->error:${e.message}")
        } finally {
            cursor?.close()
        }
        Log.i(getClassName(), "queryRealPathByContentUri:$result")
        return result
    }

    private fun isValidFilePath(photoLocalPath: String): Boolean {
        val localFile = File(photoLocalPath)
        // A zero-length file counts as invalid, which forces the copy path.
        return localFile.exists() && localFile.isFile && localFile.length() > 0
    }

    /**
     * Canonical paths resolve ".." and links, so D/cache/../files/a.jpg becomes D/files/a.jpg and
     * matches. The separator check stops a sibling such as D2/x from matching prefix D. An
     * IOException counts as private.
     */
    private fun isInPrivateDir(path: String): Boolean {
        return try {
            val dataDir = File(OtcApp.app.applicationInfo.dataDir).canonicalPath
            val target = File(path).canonicalPath
            target == dataDir || target.startsWith(dataDir + File.separator)
        } catch (e: IOException) {
            true
        }
    }

    /**
     * Does nothing when the fragment is detached. Each crop gets a new output file.
     */
    fun startCrop(uri: Uri) {
        val activity = activity
        if (activity != null) {
            cropTmpFile = createCropFile()
            val options = UCrop.Options()
            options.setActiveWidgetColor(getResources().getColor(R.color.primary_blue_color))
            options.setStatusBarColor(getResources().getColor(R.color.primary_blue_color))
            options.setCompressionQuality(95)
            options.setShowCropFrame(true)
            options.setShowCropGrid(true)
            options.setHideBottomControls(true)
            options.setToolbarColor(getResources().getColor(R.color.primary_blue_color))
            options.setFreeStyleCropEnabled(true)
            // Caps in pixels: 360dp at density 3 is exactly 1080, and at density 4 it is 1440,
            // capped to 1080. Height works the same way: 780dp at density 3 is 2340.
            val maxWidth = Math.min(ViewUtils.dpToPx(activity, 360), 1080)
            val maxHeight = Math.min(ViewUtils.dpToPx(activity, 780), 2340)
            val resUri = Uri.fromFile(cropTmpFile)
            // Passing this fragment to start delivers result 102 to its onActivityResult.
            UCrop.of(uri, resUri).withOptions(options)
                .withMaxResultSize(maxWidth, maxHeight)
                .start(activity, this, 102)
        }
    }

    private fun handleCropResult(uri: Uri) {
        Log.i(getClassName(), "handleCropResult:${uri.toString()}")
        IMMessageManager.sendImageMessage(toUserName, uri.getPath(), false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (cropTmpFile != null) {
            outState.putString("EXTRA_CROP_FILE_PATH", cropTmpFile?.absolutePath)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i("dbg", "Fragment-->onActivityResult() resultCode:$resultCode requestCode:$requestCode data:${data?.data}")
        // Any result that is not OK returns early, for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            Log.w(getClassName(), "pick canceled or uri is null")
            return
        }

        when (requestCode) {
            100 -> {
                val uri = data?.data
                if (uri != null) {
                    handlePickResult(uri)
                }
            }
            102 -> {
                // The output location comes from cropTmpFile, not from the result intent.
                val resultUri = Uri.fromFile(cropTmpFile)
                handleCropResult(resultUri)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.inputField.removeTextChangedListener(textWatcher)
    }

    companion object {

        /**
         * Stores the recipient under the key that initView reads.
         */
        fun newInstance(toUserName: String): ChatInputFragment {
            val fragment = ChatInputFragment()
            val args = Bundle()
            args.putString("EXTRA_USER_NAME", toUserName)
            fragment.setArguments(args)
            return fragment
        }
    }
}
