/*
 * Presents a scoring result as a dialog fragment: the constructor's score and bitmap become a
 * blurred backdrop, a gradient-coloured score label and a short comment plus detail text picked by
 * score. initView must run before initData, since initData reads the views it finds. The two share
 * buttons capture the layout's bg view to a timestamped JPEG and, once the save callback fires,
 * hand the file to the matching share method and dismiss.
 */
package app.ui.dialog

import android.graphics.Bitmap
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.devicepath.BaseFragment2
import app.util.BlurHelper
import app.util.ShareHelper
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.jalrorel.R
import kotlinx.android.synthetic.main.dialog_fs_result.bg
import java.io.File

class FortuneResultFragment(private val score: Int, private val bm: Bitmap): BaseFragment2<IPresenter>() {
    private var scoreText: TextView? = null
    private var reviewsText: TextView? = null
    private var reviewsDetailText: TextView? = null
    private var backgroundView: ImageView? = null
    private var shareWxButton: View? = null
    private var shareFriendButton: View? = null

    /**
     * Keyed by whole scores 90 through 100; a score outside that range finds no entry, so the
     * lookups in initData yield null.
     */
    private val comments = mapOf(
        90 to "顺星辰轮，旺财旺人。",
        91 to "五行正用，福至安康。",
        92 to "天罡易巽，四时吉祥。",
        93 to "气象艮坤，福禄可收。",
        94 to "六壬时行，柔日后辰。",
        95 to "大吉大利，紫气东来。",
        96 to "理气乾坤，宁中有进。",
        97 to "双星汇向，宜居安康。",
        98 to "风云申庚，事事顺遂。",
        99 to "上风上水，六合兴旺！",
        100 to "爻象元运，宜室宜家！"
    )

    private val details = mapOf(
        90 to "您的住宅非常不错！衣养万物而不为主，常无欲，可名于小；万物归焉而不为主，可名为大。可适当调整客厅和一些家具的方位，客厅乃明亮汇聚之地，需定而中心，同时可适当增加鱼缸、绿植等摆设。",
        91 to "您的住宅非常好！修之于身，其德乃真；修之于家，其德乃馀；修之于乡，其德乃长；修之于邦，其德乃丰。可适当调整一些家具的方位，卫浴门要常闭，镜不对人，不近强光。",
        92 to "您的住宅非常好！不出户，知天下；不窥牖，见天道。其出弥远，其知弥少。财位宜亮，门窗宜常开。",
        93 to "您的住宅非常棒！大方无隅，大器晚成，大音希声，大象无形，道隐无名。可调整一些家居的方位，添加一些有益身心的植物。",
        94 to "您的住宅非常棒！知人者智，自知者明。胜人者有力，自胜者强。知足者富。可添加一些有益健康的植物。",
        95 to "您的住宅非常棒！不自见，故明；不自是，故彰；不自伐，故有功；不自矜，故长。夫唯不争，故天下莫能与之争。可添加一些有助心境的摆设。",
        96 to "您的住宅非常棒！持而盈之，不如其已；揣而锐之，不可长保。金玉满堂，莫之能守；富贵而骄，自遗其咎。功遂身退，天之道也。可添加一些有益健康的植物。",
        97 to "您的住宅非常棒！山管山兮水管水，此是阴阳不待言。万物负阴而抱阳，冲气以为和。财位宜亮，亮则生气勃勃，若摆放一些寓意吉祥的物件，会有锦上添花的妙处。",
        98 to "您的住宅非常完美！天得一以清，地得一以宁，神得一以灵。有无相生，难易相成，长短相形，高下相盈，音声相和，前后相随。持之以恒！",
        99 to "您的住宅非常完美！上善若水，水善利万物而不争。可安居乐业，常无欲，以观其妙，常有欲，以观其徼。",
        100 to "您的住宅非常完美！居善地，心善渊，与善仁，言善信，政善治，事善能，动善时，夫唯不争，故无尤。"
    )

    /**
     * Style and cancelability are set at construction so they are in place before the dialog is
     * built; with isCancelable true the back key can close it.
     */
    init {
        setStyle(STYLE_NORMAL, R.style.FsDialog)
        isCancelable = true
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {

    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_fs_result, container)
        scoreText = view.findViewById(R.id.score)
        reviewsText = view.findViewById(R.id.reviews)
        reviewsDetailText = view.findViewById(R.id.reviews_detail)
        shareWxButton = view.findViewById(R.id.share_wx)
        backgroundView = view.findViewById(R.id.bg_view)
        shareFriendButton = view.findViewById(R.id.share_friend)
        return view
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The blur call runs only when the bg_view image was found, and the same bm object is then
        // set on that view.
        backgroundView?.let {
            BlurHelper.blur(context!!, bm, 25f)
            it.setImageBitmap(bm)
        }
        scoreText?.text = "${score}分"
        val colors = intArrayOf(
            0xFFF01C03.toInt(),
            0xFFFD8A63.toInt()
        )
        val positions = floatArrayOf(0.0f, 1.0f)
        // The gradient runs horizontally across roughly the label's text width, estimated as text
        // size times character count; for score 95 the text is "95分", 3 characters, so at a 40px
        // text size it ends at x = 120 and CLAMP repeats the end colour beyond that.
        val gradient = LinearGradient(
            0f,
            0f,
            scoreText?.paint?.textSize!! * scoreText?.text!!.length,
            0f,
            colors,
            positions,
            Shader.TileMode.CLAMP
        )
        scoreText?.paint?.shader = gradient
        scoreText?.invalidate()
        // Both texts are chosen by the same score key, so the comment and the detail describe the
        // same score.
        reviewsText?.text = "评语：" + comments[score]
        reviewsDetailText?.text = details[score]
        shareWxButton?.setOnClickListener {
            // The file name uses the current millisecond time, so repeated shares write separate
            // images; sharing and dismissal wait for onSaved rather than happening on click.
            ShareHelper.captureView(
                bg,
                "${System.currentTimeMillis()}.jpg",
                object : ShareHelper.ShareCallback {
                    override fun onSaved(uri: String?) {
                        ShareHelper.shareToWx(
                            context,
                            "",
                            File(uri)
                        )
                        dismiss()
                    }
                }
            )
        }
        shareFriendButton?.setOnClickListener {
            ShareHelper.captureView(
                bg,
                "${System.currentTimeMillis()}.jpg",
                object : ShareHelper.ShareCallback {
                    override fun onSaved(uri: String?) {
                        ShareHelper.shareToFriend(
                            context,
                            "",
                            File(uri)
                        )
                        dismiss()
                    }
                }
            )
        }
        // Tapping the blurred backdrop closes the result without sharing.
        backgroundView?.setOnClickListener {
            dismiss()
        }
    }

    override fun setData(data: Any?) {
        TODO("not implemented")
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
