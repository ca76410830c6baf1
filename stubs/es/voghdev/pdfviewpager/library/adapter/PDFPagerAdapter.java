// Stand-in for the PDF pager library (es.voghdev.pdfviewpager): the pager adapter for a PDF that
// the app ships in its assets, copied once to the cache so that PdfRenderer can open it.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFPagerAdapter extends BasePDFPagerAdapter {

    public PDFPagerAdapter(Context context, String assetName) {
        super(context, copyAsset(context, assetName));
    }

    private static File copyAsset(Context context, String assetName) {
        File file = new File(context.getCacheDir(), assetName);
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read asset " + assetName, e);
        }
        return file;
    }
}
