/*
 * Shows one membership card. The membership id and list position arrive as intent extras, and the
 * membership is fetched on an IO thread. On success the card text is filled in and a QR code of
 * the member code is drawn. The list position only picks the card's colour scheme, and the
 * holder's names come from the cached profile, not from the response. Both streams are bound to
 * DESTROY, so results that arrive after the activity is destroyed are dropped.
 */
package mo.org.ugamm.app.activity

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.trello.rxlifecycle4.android.ActivityEvent
import app.databinding.ActivityMembershipBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import mo.org.ugamm.app.account.UserManager
import mo.org.ugamm.app.common.activity.CustomActivity
import mo.org.ugamm.app.data.AppDataManager
import mo.org.ugamm.app.data.domain.MemberShip
import app.net.BaseObserver
import app.qrcode.QrCodeEncoder
import app.res.ColorRes
import app.res.DimenRes
import app.res.StringRes

class MemberShipActivity : CustomActivity() {

    private lateinit var binding: ActivityMembershipBinding

    override fun initLayout() {
        super.initStatusBar()
        binding = ActivityMembershipBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun initData() {
        // These keys must match the ones that start writes in the companion object.
        val extraId = intent.getStringExtra("extra_MemberShip_id")
        // Without an id nothing can be fetched, so the screen closes before any request is made.
        if (extraId.isNullOrBlank()) {
            finish()
            return
        }
        // A missing position extra defaults to 0, which gives the first colour scheme.
        val extraPosition = intent.getIntExtra("extra_MemberShip_position", 0)
        AppDataManager.instance.getMemberShip(this@MemberShipActivity, extraId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : BaseObserver<MemberShip>() {
                override fun onSuccess(result: MemberShip) {
                    // QR encoding is started first; it runs on its own thread while the text is
                    // bound here on the main thread.
                    loadQrCode(result.memberCode)
                    bindMemberShip(result, extraPosition)
                }
            })
    }

    override fun initViews() {
        // binding.statusBar is nullable, so setupStatusBar may receive null.
        setupStatusBar(binding.statusBar?.statusBarView)
        setupToolbarWithTitle(binding.toolbar, getString(StringRes.member_ship_info))
    }

    private fun bindMemberShip(memberShip: MemberShip, position: Int) {
        val cardView = binding.cardView
        val codeText = binding.codeText
        val positionText = binding.positionText
        val nameCnText = binding.nameCnText
        val nameEnText = binding.nameEnText
        val userNameCnText = binding.userNameCnText
        val userNameEnText = binding.userNameEnText

        codeText.text = memberShip.memberCode
        positionText.text = memberShip.memberTypeName
        // When center is null, both centre name views are set to null text.
        nameCnText.text = memberShip.center?.nameCn
        nameEnText.text = memberShip.center?.nameEn
        // If no profile is cached, the user name views keep whatever the layout gives them.
        UserManager.instance.profile?.let {
            userNameCnText.text = it.nameCn
            userNameEnText.text = it.nameEn
        }

        // Card style cycles through ten colour schemes by list position
        val colorBlack = ContextCompat.getColor(this@MemberShipActivity, ColorRes.black)
        val colorWhite = ContextCompat.getColor(this@MemberShipActivity, ColorRes.white)
        // The remainder picks the scheme. For example, position 13 gives 3, which is card04 with
        // white text. Remainders 0 to 2 and 9 use black text, and 3 to 8 use white. A negative
        // position gives a negative remainder that matches no branch, so the layout's colours
        // stay.
        when (position % 10) {
            // Every branch sets the same six text views plus the background, so a new card field
            // needs a colour line in all ten branches.
            0 -> {
                codeText.setTextColor(colorBlack)
                positionText.setTextColor(colorBlack)
                nameCnText.setTextColor(colorBlack)
                nameEnText.setTextColor(colorBlack)
                userNameCnText.setTextColor(colorBlack)
                userNameEnText.setTextColor(colorBlack)
                cardView.setCardBackgroundColor(ContextCompat.getColor(this@MemberShipActivity, ColorRes.card01))
            }

            1 -> {
                codeText.setTextColor(colorBlack)
                positionText.setTextColor(colorBlack)
                nameCnText.setTextColor(colorBlack)
                nameEnText.setTextColor(colorBlack)
                userNameCnText.setTextColor(colorBlack)
                userNameEnText.setTextColor(colorBlack)
                cardView.setCardBackgroundColor(ContextCompat.getColor(this@MemberShipActivity, ColorRes.card02))
            }

            2 -> {
                codeText.setTextColor(colorBlack)
                positionText.setTextColor(colorBlack)
                nameCnText.setTextColor(colorBlack)
                nameEnText.setTextColor(colorBlack)
                userNameCnText.setTextColor(colorBlack)
                userNameEnText.setTextColor(colorBlack)
                cardView.setCardBackgroundColor(ContextCompat.getColor(this@MemberShipActivity, ColorRes.card03))
            }

            3 -> {
                codeText.setTextColor(colorWhite)
                positionText.setTextColor(colorWhite)
                nameCnText.setTextColor(colorWhite)
                nameEnText.setTextColor(colorWhite)
                userNameCnText.setTextColor(colorWhite)
                userNameEnText.setTextColor(colorWhite)
                cardView.setCardBackgroundColor(ContextCompat.getColor(this@MemberShipActivity, ColorRes.card04))
            }

            4 -> {
                codeText.setTextColor(colorWhite)
                positionText.setTextColor(colorWhite)
                nameCnText.setTextColor(colorWhite)
                nameEnText.setTextColor(colorWhite)
                userNameCnText.setTextColor(colorWhite)
                userNameEnText.setTextColor(colorWhite)
                cardView.setCardBackgroundColor(ContextCompat.getColor(this@MemberShipActivity, ColorRes.card05))
            }

            5 -> {
                codeText.setTextColor(colorWhite)
                positionText.setTextColor(colorWhite)
                nameCnText.setTextColor(colorWhite)
                nameEnText.setTextColor(colorWhite)
                userNameCnText.setTextColor(colorWhite)
                userNameEnText.setTextColor(colorWhite)
                cardView.setCardBackgroundColor(ContextCompat.getColor(this@MemberShipActivity, ColorRes.card06))
            }

            6 -> {
                codeText.setTextColor(colorWhite)
                positionText.setTextColor(colorWhite)
                nameCnText.setTextColor(colorWhite)
                nameEnText.setTextColor(colorWhite)
                userNameCnText.setTextColor(colorWhite)
                userNameEnText.setTextColor(colorWhite)
                cardView.setCardBackgroundColor(ContextCompat.getColor(this@MemberShipActivity, ColorRes.card07))
            }

            7 -> {
                codeText.setTextColor(colorWhite)
                positionText.setTextColor(colorWhite)
                nameCnText.setTextColor(colorWhite)
                nameEnText.setTextColor(colorWhite)
                userNameCnText.setTextColor(colorWhite)
                userNameEnText.setTextColor(colorWhite)
                cardView.setCardBackgroundColor(ContextCompat.getColor(this@MemberShipActivity, ColorRes.card08))
            }

            8 -> {
                codeText.setTextColor(colorWhite)
                positionText.setTextColor(colorWhite)
                nameCnText.setTextColor(colorWhite)
                nameEnText.setTextColor(colorWhite)
                userNameCnText.setTextColor(colorWhite)
                userNameEnText.setTextColor(colorWhite)
                cardView.setCardBackgroundColor(ContextCompat.getColor(this@MemberShipActivity, ColorRes.card09))
            }

            9 -> {
                codeText.setTextColor(colorBlack)
                positionText.setTextColor(colorBlack)
                nameCnText.setTextColor(colorBlack)
                nameEnText.setTextColor(colorBlack)
                userNameCnText.setTextColor(colorBlack)
                userNameEnText.setTextColor(colorBlack)
                cardView.setCardBackgroundColor(ContextCompat.getColor(this@MemberShipActivity, ColorRes.card10))
            }
        }
    }

    // Encodes the member code off the main thread, then shows the QR image
    private fun loadQrCode(memberCode: String) {
        Observable.just(memberCode)
            .map {
                QrCodeEncoder.encode(
                    memberCode,
                    resources.getDimension(DimenRes.dp_200).toInt()
                )
            }
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { bitmap ->
                val qrcodeImage = binding.qrcodeImage
                // qrcodeImage is nullable in the binding, so loading is skipped when the view is
                // absent. Glide.with(activity) ties the load to this activity's lifecycle.
                qrcodeImage?.let {
                    Glide.with(this@MemberShipActivity)
                        .load(bitmap)
                        .into(it)
                }
            }
    }

    companion object {
        /**
         * Writes the two extras that initData reads: the id is required, and extraPosition only
         * selects the card colour.
         */
        fun start(context: Context?, extraId: String, extraPosition: Int) {
            val intent = Intent(context, MemberShipActivity::class.java)
            intent.putExtra("extra_MemberShip_id", extraId)
            intent.putExtra("extra_MemberShip_position", extraPosition)
            context?.startActivity(intent)
        }
    }
}
