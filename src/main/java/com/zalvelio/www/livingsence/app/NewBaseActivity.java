/*
 * Base activity that inflates the subclass layout, lets content draw under the status bar, binds
 * ButterKnife views and keeps a stack of the fragments it manages. The fragment helpers share
 * fragmentList: showThisFragment adds a fragment to a container on first use and hides every other
 * tracked one, while hideThisFragment and removeFragment fall back to the fragment tracked just
 * before the given one. fragmentList is created in onCreate, so the helpers must be called after
 * super.onCreate.
 */
package com.zalvelio.www.livingsence.app;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import java.util.Stack;

public abstract class NewBaseActivity extends AppCompatActivity {
    private long lastTime = 0;
    protected Handler mHandler;
    protected Stack<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivityRId supplies the layout, and it is set before ButterKnife.bind further down
        // because binding looks up views in content that is already inflated.
        setContentView(getActivityRId());
        mHandler = new Handler();
        // On Lollipop and later the layout flags let content extend under a transparent status
        // bar; on KitKat a translucent status bar is requested instead; older versions keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // The translucent flag is ORed in so the window's existing flags stay set.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        //绑定ButterKnife
        ButterKnife.bind(this);
        fragmentList = new Stack<>();
    }

    protected abstract int getActivityRId();

    /**
     * Tracks a fragment without any transaction, so it takes part in hiding and fallback but is
     * not put in a container here; null is ignored and an already tracked fragment is not added
     * twice.
     */
    protected void addFragment(Fragment fragment) {
        if (fragment == null) return;
        if (!fragmentList.contains(fragment)) {
            fragmentList.add(fragment);
        }
    }

    /**
     * Example: with A and B tracked and C new, C is added to container id and tracked, A and B are
     * hidden and C is shown in one commit, leaving the stack A, B, C. A fragment that is already
     * tracked is only shown, not added again.
     */
    protected void showThisFragment(int id, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragmentList.contains(fragment)) {
            fragmentList.add(fragment);
            transaction.add(id, fragment);
        }
        for (Fragment fragment1 : fragmentList) {
            if (fragment1 != fragment) {
                transaction.hide(fragment1);
            }
        }
        transaction.show(fragment).commit();
    }

    /**
     * Same as the overload above, except that a first-time fragment is added under tag so it can
     * later be found by that tag.
     */
    protected void showThisFragment(int id, Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragmentList.contains(fragment)) {
            fragmentList.add(fragment);
            transaction.add(id, fragment, tag);
        }
        for (Fragment fragment1 : fragmentList) {
            if (fragment1 != fragment) {
                transaction.hide(fragment1);
            }
        }
        transaction.show(fragment).commit();
    }

    /**
     * Hides the fragment and shows the one tracked just before it. With none tracked before it,
     * that same fragment is shown again. fragmentList is left unchanged.
     */
    protected void hideThisFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment showFragment = null;
        for (int i = 0; i < fragmentList.size(); i++) {
            if (fragmentList.get(i) == fragment) {
                //同时隐藏
                transaction.hide(fragment);
                if (i > 0) {
                    showFragment = fragmentList.get(i - 1);
                } else {
                    showFragment = fragmentList.get(i);
                }
            }
        }
        transaction.show(showFragment);
        // commitAllowingStateLoss lets this run even after the activity state is saved, at the
        // cost that the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Removes the fragment from the manager and from fragmentList, then shows the fragment tracked
     * before it, if any.
     */
    protected void removeFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment showFragment = null;
        // Example: with A, B, C tracked, removing B takes it out of the manager, shows A and
        // leaves A, C; removing A shows nothing new.
        for (int i = 0; i < fragmentList.size(); i++) {
            if (fragmentList.get(i) == fragment) {
                transaction.remove(fragment);
                if (i > 0) showFragment = fragmentList.get(i - 1);
                // Removing shifts later entries down by one, which is harmless because the
                // contains checks keep each fragment in the stack at most once.
                fragmentList.remove(i);
            }
        }
        if (showFragment != null) transaction.show(showFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Takes a View so layouts can call it through android:onClick; it finishes the activity and
     * then runs the normal back handling.
     */
    public void back(View view) {
        finish();
        onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the tracking stack is cleared; the fragments themselves stay with the
        // FragmentManager's lifecycle.
        fragmentList.clear();
    }
}
