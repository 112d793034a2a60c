package draletro.weex.app;

import android.os.Bundle;

import androidx.annotation.Nullable;

/** The page host the app's screens start with the page's script address in the intent's data. */
public class WXPageActivity extends WeexActivityForNav {

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        renderPage(getIntent().getData().toString());
    }
}
