// Stand-in for the app's base library (com.yxy.lib.base): one activity that shows the fragment
// registered for a type key, with the Bundle as its arguments and a title bar built from the
// fragment's TopBarOption. The app registers its key-to-fragment mapping.
package com.yxy.lib.base.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.yxy.lib.base.widget.TitleTopBar;

import java.util.HashMap;
import java.util.Map;

public class FragmentLoaderActivity extends AppCompatActivity {
    private static final String KEY_TYPE = "FRAGMENT_TYPE";
    private static final String KEY_ARGS = "FRAGMENT_ARGS";
    private static final Map<String, Class<? extends Fragment>> FRAGMENTS = new HashMap<>();
    private Fragment fragment;

    public static void register(String type, Class<? extends Fragment> fragmentClass) {
        FRAGMENTS.put(type, fragmentClass);
    }

    public static void show(Context context, String type) {
        show(context, type, null);
    }

    public static void show(Context context, String type, Bundle args) {
        Intent intent = intent(context, type, args);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showForResult(Activity activity, String type, Bundle args, int requestCode) {
        activity.startActivityForResult(intent(activity, type, args), requestCode);
    }

    private static Intent intent(Context context, String type, Bundle args) {
        return new Intent(context, FragmentLoaderActivity.class).putExtra(KEY_TYPE, type).putExtra(KEY_ARGS, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra(KEY_TYPE);
        Class<? extends Fragment> fragmentClass = FRAGMENTS.get(type);
        if (fragmentClass == null) throw new IllegalArgumentException("No fragment for " + type);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleTopBar topBar = new TitleTopBar(this);
        root.addView(topBar);
        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        root.addView(content, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        if (savedInstanceState == null) {
            try {
                fragment = fragmentClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            fragment.setArguments(getIntent().getBundleExtra(KEY_ARGS));
            getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commitNow();
        } else {
            fragment = getSupportFragmentManager().findFragmentById(content.getId());
        }
        TitleTopBar.TopBarOption option = fragment instanceof OnTopbarBuildCallback
                ? ((OnTopbarBuildCallback) fragment).getTopBarOption(this) : new TitleTopBar.TopBarOption("", "");
        if (option.callback == null) {
            option.callback = new TitleTopBar.OnTopBarClickCallback() {
                @Override
                public void onLeftClick() {
                    finish();
                }

                @Override
                public void onRightClick() {
                }
            };
        }
        topBar.setOption(option);
        if (option.pageBgResId != 0) root.setBackgroundResource(option.pageBgResId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    public interface OnTopbarBuildCallback {
        TitleTopBar.TopBarOption getTopBarOption(Context context);
    }
}
