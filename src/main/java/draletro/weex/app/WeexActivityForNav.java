package draletro.weex.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrorel.R;
import com.jalrorel.baseconfig.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.mvp.IPresenter;

import org.apache.weex.IWXRenderListener;
import org.apache.weex.WXSDKInstance;
import org.apache.weex.common.WXRenderStrategy;

/**
 * Hosts a Weex page: the page's instance runs with this screen as its context, so the app's modules
 * (WXAlipayModule, WXUserModule) start their payments and screens from here.
 */
public abstract class WeexActivityForNav extends BaseActivity<IPresenter> implements IWXRenderListener {

    protected WXSDKInstance mInstance;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_wxpage;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mInstance = new WXSDKInstance(this);
        mInstance.registerRenderListener(this);
    }

    /** Renders the page whose script the address names. */
    protected void renderPage(String url) {
        mInstance.renderByUrl(getPackageName(), url, null, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        ViewGroup container = findViewById(R.id.container);
        container.addView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInstance.onActivityDestroy();
    }
}
