/*
 * Help screen that shows the bundled en.pdf document page by page in a PDFViewPager. It sets the
 * title bar text to the help string. ButterKnife binds the two view fields, and the PDF adapter is
 * closed when the activity is destroyed.
 */
package com.zalvelio.www.livingsence.ui;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvelio.www.livingsence.R;
import com.yxy.lib.base.ui.base.BaseActivity;
import com.yxy.lib.base.widget.TitleTopBar;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.BasePDFPagerAdapter;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;

public class HelpActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TitleTopBar titlebar;
    @BindView(R.id.pdfViewPager)
    PDFViewPager pdfViewPager;
    private BasePDFPagerAdapter adapter;

    @Override
    protected int activityResId() {
        return R.layout.layout_help;
    }

    @Override
    protected int TopBarId() {
        return R.id.titlebar;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The document is opened by the name "en.pdf"; the same file is shown whatever the device
        // language.
        adapter = new PDFPagerAdapter(this, "en.pdf");
        pdfViewPager.setAdapter(adapter);

        getTitleTopBar().setTitle(R.string.help);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closing the adapter releases what it holds open for the document, and the null check
        // avoids closing it twice.
        if (adapter != null) {
            adapter.close();
            adapter = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields titlebar and pdfViewPager from the inflated layout.
        ButterKnife.bind(this);
    }
}
