/*
 * Displays the current profile's name, a star for associator members, and a QR code built from the
 * associator id. initViews reads the profile cached in UserManager and, when a profile is present,
 * calls generateQrCode. The encoding runs off the main thread, and the resulting Bitmap is handed
 * to Glide on the main thread. When there is no profile, nothing is filled in and no code is
 * generated.
 */
package mo.org.ugamm.app.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.databinding.ActivityQrcodeBinding
import mo.org.ugamm.app.R
import com.bumptech.glide.Glide
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.qrcode.QrCodeEncoder
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.account.model.UserProfile
import mo.org.ugamm.app.common.activity.CustomActivity

class QrCodeActivity : CustomActivity() {

    private lateinit var binding: ActivityQrcodeBinding

    /**
     * Assigned in initViews before generation starts; showQrBitmap skips drawing when it is null.
     */
    private var qrCodeImage: AppCompatImageView? = null


    // ============================== Unit Init ==============================

    override fun initLayout() {
        super.initStatusBar()

        binding = ActivityQrcodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun initViews() {
        /* Status Bar */
        super.setupStatusBar(binding.statusBar?.statusBarView)

        /* Tool Bar */
        super.setupToolbarWithTitle(binding.toolbar, getString(R.string.qrcode_title))

        /* Qr Code */
        qrCodeImage = binding.ivCode

        /* Account Info */
        val memberProfile: UserProfile? = UserManager.instance.profile
        if (memberProfile != null) {
            binding.tvName.text = memberProfile.displayName

            /* Associator Member */
            if (memberProfile.isAssociatorMember) {
                binding.ivStar.visibility = View.VISIBLE
            }

            /* Qr Code */
            val qrContent = memberProfile.associator?.id ?: ""
            generateQrCode(qrContent)
        }
    }


    // ============================== Unit Method ==============================

    @SuppressLint("CheckResult")
    private fun generateQrCode(text: String) {
        val activity: QrCodeActivity = this@QrCodeActivity
        // Encoding runs on a new thread and the image is shown on the main thread;
        // bindUntilEvent(DESTROY) ends the stream if the activity is destroyed before the bitmap
        // is ready.
        Observable.just(text)
            .map { initial: String? -> createQrBitmap(text, activity, initial) }
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { bitmap: Bitmap ->
                showQrBitmap(activity, bitmap)
            }
    }

    // ============================== Object ==============================
    companion object {
        fun createQrBitmap(qrcode: String, activity: QrCodeActivity, initial: String?): Bitmap {
            // The side length is the dp_180 dimension, converted to pixels for the current screen
            // density and truncated to an Int.
            val qrExtentSize = activity.resources.getDimension(R.dimen.dp_180).toInt()
            return QrCodeEncoder.encode(qrcode, qrExtentSize)
        }

        fun showQrBitmap(activity: QrCodeActivity, bitmap: Bitmap) {
            val qrImg = activity.qrCodeImage
            if(qrImg!=null) {
                // Glide.with(activity) ties the image load to the activity's lifecycle.
                Glide.with(activity).load(bitmap).into(qrImg)
            }
        }
    }
}
