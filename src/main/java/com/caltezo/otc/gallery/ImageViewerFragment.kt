/*
 * Shows one image in a zoomable view. If the source has a non-empty local path and that file
 * exists, the image is read straight from disk; otherwise the remote URL is fetched as a bitmap
 * through Glide, with a spinner shown while it loads. The fragment should be built through create,
 * which stores the source in its arguments, and onCreateView reads that source back, so
 * onActivityCreated and loadImage depend on onCreateView having run first. A long press opens the
 * share route with the downloaded bitmap saved to cache, or with the local path when nothing was
 * downloaded. After a failed download, a tap on the view retries it.
 */
package com.caltezo.otc.gallery

import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.davemorrissey.labs.subscaleview.ImageSource
import com.caltezo.core.util.BitmapUtils
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.binding.ImagePreviewBinding
import com.caltezo.otc.chat.bean.ImageSourceInfo
import java.io.File

class ImageViewerFragment : Fragment() {
    private lateinit var binding: ImagePreviewBinding
    private lateinit var source: ImageSourceInfo
    /**
     * Set only when Glide delivers a remote bitmap and left null for images read from a local
     * file, which is how shareImage picks between the cache copy and the local path.
     */
    private var bitmap :Bitmap? = null

    companion object Factory{
        fun create(source: ImageSourceInfo): ImageViewerFragment {
            val fragment = ImageViewerFragment()
            val bundle = Bundle()
            bundle.putParcelable("EXTRA_PATH", source)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fg_gallery_viewer, null, false)
        // The non-null assertion throws if the fragment was created without the arguments that
        // create supplies.
        source = arguments!!.getParcelable("EXTRA_PATH")
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // An empty local path skips the file check and goes straight to the remote load.
        if(source.getLocalUrl().isNotEmpty()){
            if(File(source.getLocalUrl()).exists()){
                binding.photoView.setImage(ImageSource.uri(source.getLocalUrl()))
            }else {
                loadImage()
            }
        }else {
            loadImage()
        }
        binding.photoView.setOnLongClickListener(object :View.OnLongClickListener{
            override fun onLongClick(view: View?): Boolean {
                shareImage()
                // Returning false leaves the long press unconsumed.
                return false
            }
        })

    }

    private fun shareImage(){
        ORouter.create(context).put("path", if (bitmap != null) BitmapUtils.saveToCache(bitmap!!) else source.getLocalUrl())
                .put("isPopImage", false).nav("share")
    }

    private fun loadImage(){
        binding.loadingBar.visibility = View.VISIBLE
        Glide.with(this)
                .load(source.getRemoteUrl())
                .asBitmap()
                .error(R.drawable.error)
                .priority(Priority.IMMEDIATE)
                .dontAnimate()
                .listener(object : RequestListener<String, Bitmap> {
                    // Hides the spinner and makes a tap start a fresh request, so each tap after a
                    // failure retries. Returning false lets Glide go on to show the error
                    // drawable.
                    override fun onException(e: Exception?, model: String, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                        binding.loadingBar.visibility = View.GONE
                        binding.photoView.setOnClickListener {
                            loadImage()
                        }
                        return false
                    }

                    override fun onResourceReady(resource: Bitmap, model: String, target: Target<Bitmap>, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                        bitmap = resource
                        // Removes the retry tap once an image has arrived.
                        binding.photoView.setOnClickListener(null)
                        binding.loadingBar.visibility = View.GONE
                        return false
                    }

                })
                .into(object : SimpleTarget<Bitmap>(){
                    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
                        binding.photoView.setImage(ImageSource.cachedBitmap(resource))
                    }
                })
    }
}
