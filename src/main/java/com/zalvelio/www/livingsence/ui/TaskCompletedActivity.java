/*
 * Shows a full-screen completion screen with text taken from the launching intent, and plays a
 * ring through RunningPool while the screen is open. show() packs the text under SHOW_TEXT and
 * starts the activity. onCreate then makes the status bar transparent, fills the text view, starts
 * the ring, and lets a tap on the layout act as a back press. finish() stops the ring, and
 * onDestroy hands this activity to ActivityStack.popMainAfterActivity.
 */
package com.zalvelio.www.livingsence.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvelio.www.livingsence.R;
import com.zalvelio.www.livingsence.utils.RunningPool;
import com.yxy.lib.base.app.ActivityStack;

public class TaskCompletedActivity extends Activity {
    /**
     * Intent extra key written by show() and read by setText(); both must use the same key.
     */
    private static final String SHOW_TEXT = "SHOW_TEXT";

    protected boolean isKitkatVersionUp() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar setup runs only on API 19 and above.
        if (isKitkatVersionUp()) {
            Window window = getWindow();
            // 取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加Flag把状态栏设为可绘制模式
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            if(Build.VERSION.SDK_INT>=21){
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        setContentView(R.layout.activity_task_complete);
        setText();
        // The ring starts once the layout is set, and it keeps playing until finish() stops it.
        RunningPool.getInstance().startPlayRing(this);
        findViewById(R.id.layout_task_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default back handling ends the activity through finish(), so a tap also
                // stops the ring.
                onBackPressed();
            }
        });
    }

    private void setText() {
        String text = getIntent().getStringExtra(SHOW_TEXT);
        System.out.println("text1 :"+text);
        // A null or empty extra leaves the text from the layout unchanged.
        if(!TextUtils.isEmpty(text)) {
            TextView textView = findViewById(R.id.show_text);
            // Commas become line breaks, so "Done,Saved" shows as two lines.
            textView.setText(text.replace(",","\n"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().popMainAfterActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Stopping the ring here covers every path that calls finish(), including the tap and the
        // back key.
        RunningPool.getInstance().stopPlayRing();
    }

    /**
     * Entry point for other screens; text may be null, which keeps the layout's default text.
     */
    public static void show(Context ctx,String text){
        Intent intent = new Intent(ctx,TaskCompletedActivity.class);
        intent.putExtra(SHOW_TEXT,text);
        ctx.startActivity(intent);
    }

}
