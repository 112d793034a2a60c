/*
 * Lets the user view and edit their profile: initData asks the presenter for users, and the first
 * user returned replaces the locally held User and fills the avatar and name views. Tapping a row
 * opens one of four pickers: a gallery-and-crop avatar picker, a name dialog, a two-option dialog
 * or a date picker. The picked avatar comes back through onActivityResult and goes to the
 * presenter for upload, and a string handed back through showUserError becomes the User's avatar
 * path. Name edits and the avatar path change only the in-memory User until the save button sends
 * both to the presenter. Back, from either the key or the icon, opens a give-up-edit dialog rather
 * than closing.
 */
package com.jalrorel.mvp.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.res.ResourceIds
import app.device.UserManager
import app.draletro.result.ResultCode
import app.util.UiHelper
import app.di.component.DaggerUserProfileComponent
import app.contract.UserListView
import app.ui.dialog.EditNameDialog
import app.ui.dialog.ProcessDialog
import app.ui.dialog.VolumeDialog

import c.b.a.g.b_2
import c.b.a.i.f_2
import c.b.a.i.g_2
import c.b.a.k.c_2

import com.bumptech.glide.load.q.c.i_2
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.utils.ArmsUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.jalrorel.R
import com.jalrorel.baseconfig.BaseActivity
import com.jalrorel.db.table.User
import com.jalrorel.di.module.UserProfileModule
import com.jalrorel.mvp.presenter.UserProfilePresenter

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UserProfileDraletroActivity : BaseActivity<UserProfilePresenter>(), UserListView {

    private lateinit var processDialog: ProcessDialog
    private lateinit var birthdayPicker: c_2
    /**
     * Starts from the locally stored user info, so the name hint and the save button have values
     * before fetchUsers answers; showUserList later replaces it with the first fetched user.
     */
    private var user: User = UserManager.getUserInfo()


    override fun initData(savedInstanceState: Bundle?) {
        // Created before fetchUsers because the presenter may call showLoading or hideLoading,
        // which use this lateinit dialog and would throw if it were still unset.
        processDialog = ProcessDialog(this)
        presenter?.fetchUsers()

        bindListeners()
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_user_profile_layout
    }


    private fun bindListeners() {
        findViewById<ImageView>(ResourceIds.profile_back).setOnClickListener {
            UiHelper(this@UserProfileDraletroActivity).showGiveUpEditDialog()
        }


        findViewById<ConstraintLayout>(ResourceIds.profile_head_layout)
            .setOnClickListener {
                // Single-image picker with a camera option, cropped to 150x150 under a circular
                // dim layer and compressed; the result arrives in onActivityResult under request
                // code 188, which must match the check there.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageSpanCount(3)
                    .theme(R.style.picture_draletro_style)
                    .isCamera(true)
                    .enableCrop(true)
                    .cropWH(150, 150)
                    .circleDimmedLayer(true)
                    .imageFormat(".JPEG")
                    .compress(true)
                    .minimumCompressSize(1024)
                    .rotateEnabled(false)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .selectionMode(1)
                    .forResult(188)

            }

        findViewById<ConstraintLayout>(ResourceIds.profile_user_name_layout)
            .setOnClickListener {
                val dialog = EditNameDialog()
                dialog.show(supportFragmentManager)
                dialog.setCallback(object : EditNameDialog.EditDialogCallback {
                    override fun onViewBound(inputDialog: EditNameDialog) {
                        // The input starts empty and the current nickname is shown only in the
                        // hint, formatted into the profile_current_name_text string.
                        inputDialog.setInputText("")
                        inputDialog.setTitle(getString(R.string.profile_user_name_text))
                        inputDialog.setHint(getString(R.string.profile_current_name_text, user.nickName))
                    }
                })
                dialog.setListener(object: EditNameDialog.OnEditConfirmListener {
                    override fun onConfirm(value: String) {
                        // Only the in-memory user and the label change here; the new name reaches
                        // the presenter only when save is tapped.
                        user.nickName = value
                        findViewById<TextView>(ResourceIds.profile_user_name_value).text = value
                    }

                    override fun close() {
                    }
                })
                dialog.setMaxLength(12)
            }

        findViewById<ConstraintLayout>(ResourceIds.profile_sex_layout)
            .setOnClickListener {
                val dialog = VolumeDialog()
                dialog.show(supportFragmentManager)
                dialog.setReadyListener(object: VolumeDialog.OnVolumeReadyListener {
                    override fun onViewReady(inputSlideSelectDialog: VolumeDialog) {
                        // The dialog is filled in once its view is ready, with the two sex labels
                        // as its choices.
                        inputSlideSelectDialog.title = getString(R.string.profile_sex_text)
                        inputSlideSelectDialog.setData(getString(R.string.profile_sex_text_man),
                            getString(R.string.profile_sex_text_woman))
                    }
                })

                dialog.setListener(object: VolumeDialog.OnVolumeConfirmListener {

                    override fun onConfirm(value: String) {
                        // The chosen label is only displayed; it is not written to user, and the
                        // save button does not send it.
                        findViewById<TextView>(ResourceIds.profile_sex_value).text = value
                    }
                })
            }

        findViewById<ConstraintLayout>(ResourceIds.profile_birthday_layout)
            .setOnClickListener {
                showBirthdayPicker()
            }

        findViewById<TextView>(ResourceIds.profile_save).setOnClickListener {
            // Sends the current avatar path and nickname, which include any avatar string set by
            // showUserError and any name confirmed in the dialog.
            presenter?.updateUserInfo(user.headImg, user.nickName)
        }
    }

    /**
     * Builds a new picker on every tap and shows it anchored to the bottom; the chosen date is
     * written to the birthday label and is not stored on user.
     */
    private fun showBirthdayPicker() {
        birthdayPicker = b_2(this, object: g_2 {
            override fun a(date: Date?, v: View?) {
                findViewById<TextView>(ResourceIds.profile_birthday_value).text = formatDate(date!!)
            }

        }).apply {
            this.a(f_2 { })

            this.a(booleanArrayOf(true, true, true, false, false,false))//只显示 年月日
            this.a(getString(R.string.profile_birthday_text))//总标题
            this.e(Color.parseColor("#259dff"))
            this.h(Color.parseColor("#5d677d"))
            this.a(Color.parseColor("#d2d8e5"))
            this.b(20)
            this.b(true)
        }.a()

        val mDialogWindow = birthdayPicker.d()
        if (mDialogWindow != null) {
            // Full width, wrap-content height, bottom gravity and zero side margins, applied to
            // the ViewGroup returned by birthdayPicker.e().
            val mLp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
            )
            mLp.leftMargin = 0
            mLp.rightMargin = 0
            val container: ViewGroup = birthdayPicker.e()
            container.layoutParams = mLp

            val window = mDialogWindow.window
            // The window can be null; the slide animation and bottom gravity are set only when it
            // is present.
            if (window != null) {
                window.setWindowAnimations(R.style.picker_view_slide_anim)
                window.setGravity(Gravity.BOTTOM)
            }
        }

        birthdayPicker.l()
    }

    private fun formatDate(date: Date): String {
        // Fields are zero-padded, so 5 March 1990 becomes 1990-03-05; a new formatter is made on
        // each call because SimpleDateFormat is not thread-safe.
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return fmt.format(date)
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        // Dagger builds the profile component with this activity passed to the module and injects
        // it.
        DaggerUserProfileComponent
            .builder()
            .appComponent(appComponent)
            .userProfileModule(UserProfileModule(this))
            .build()
            .injectUserProfile(this)
    }

    override fun showLoading() {
        processDialog.show()
    }

    override fun hideLoading() {
        processDialog.dismiss()
    }

    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    override fun launchActivity(intent: Intent) {
        ArmsUtils.startActivity(intent)
    }

    override fun killMyself() {
        finish()
    }

    override fun showUserList(users: List<User>) {
        // An empty list leaves user as loaded from UserManager; otherwise only the first entry is
        // used. The avatar URL is a fixed host prefix plus the relative headImg path,
        // center-cropped, with the same drawable as placeholder and error image.
        if (users.isNotEmpty()) {
            user = users[0]
            GlideArms.with(this@UserProfileDraletroActivity)
                .load("http://resources.example${user.headImg}")
                .placeholder(R.mipmap.left_menu_head_iamge)
                .error(R.mipmap.left_menu_head_iamge)
                .centerCrop()
                .apply(c.d.a.t.g_2.bitmapTransform(i_2()))
                .into(findViewById<ImageView>(ResourceIds.profile_head_image))
            findViewById<TextView>(ResourceIds.profile_user_name_value).text = user.nickName
        }
    }

    override fun showUserError(result: String) {
        // The given string becomes user.headImg, so the next save sends it, and the avatar reloads
        // from it in the same way as in showUserList.
        user.headImg = result
        GlideArms.with(this@UserProfileDraletroActivity)
            .load("http://resources.example${user.headImg}")
            .placeholder(R.mipmap.left_menu_head_iamge)
            .error(R.mipmap.left_menu_head_iamge)
            .centerCrop()
            .apply(c.d.a.t.g_2.bitmapTransform(i_2()))
            .into(findViewById<ImageView>(ResourceIds.profile_head_image))
    }

    override fun onUserListEmpty() {
        com.blankj.utilcode.util.c_2.b(getString(R.string.request_fail))
    }

    override fun clearUserList() {
        com.blankj.utilcode.util.c_2.b(getString(R.string.submit_fail))
    }

    override fun onUserRoleChanged(errorCode: Int) {
        // Maps the numeric code to a message resource through ResultCode and passes that resource
        // id on.
        val res = ResultCode.findMessageRes(errorCode)
        com.blankj.utilcode.util.c_2.a(res)
    }

    /**
     * Because super is not called, the back key does not close the screen; it shows the same
     * give-up-edit dialog as the back icon.
     */
    override fun onBackPressed() {
        UiHelper(this@UserProfileDraletroActivity).showGiveUpEditDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 188 is the code given to forResult by the avatar picker; other request codes are ignored
        // here.
        if (requestCode == 188) {
            val selectList = PictureSelector.obtainMultipleResult(data)

            if (selectList.isNotEmpty()) {
                // Each compressed item is uploaded through its compressed path; items that were
                // not compressed are skipped.
                for (localMedia in selectList) {
                    // 是否压缩
                    if (localMedia.isCompressed) {
                        val compressPath = localMedia.compressPath
                        presenter?.uploadHeadImg(compressPath)
                    }
                }
            }
        }
    }

    override fun onUserRefresh() {
        // Closes the screen when the presenter reports a refresh.
        finish()
    }
}
