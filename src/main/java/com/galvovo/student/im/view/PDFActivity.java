/*
 * Downloads a PDF with OkHttp on a background thread and saves it in the app's cache directory. It
 * renders every page to a Bitmap with PDFBox for Android and hands the list back to the UI thread,
 * where showPages adds one ImageView per page to llPages. The loading dialog goes up before the
 * thread starts and comes down in showPages whatever the outcome. Any failure along the way
 * becomes a null list and a short toast.
 */
package com.galvovo.student.im.view;

import android.graphics.Bitmap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovo.student.im.R;
import com.galvovo.student.im.base.BaseActivity;
import com.galvovo.student.im.utils.LoadingDialogUtil;
import com.galvovo.student.im.utils.ToastUtil;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the PDF at the "Uri" extra and shows its pages under the title "Name".
 */
public class PDFActivity extends BaseActivity {
    private LinearLayout llPages;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pdf);
        ImageButton back = findViewById(R.id.ib_back_left);
        back.setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_middle)).setText(getIntent().getStringExtra("Name"));
        llPages = findViewById(R.id.ll_pages);
    }

    @Override
    protected void initData() {
        // PDFBox's resource loader must be initialised before any document is loaded, so it runs
        // here on the UI thread before the worker starts.
        PDFBoxResourceLoader.init(getApplicationContext());
        LoadingDialogUtil.show(context, "正在加载...");
        String uri = getIntent().getStringExtra("Uri");
        // Network and rendering run off the UI thread, because Android forbids network calls on
        // the main thread.
        new Thread(() -> {
            List<Bitmap> pages = new ArrayList<>();
            try {
                // The file name is fixed, so each opening overwrites the previous download.
                File file = new File(getCacheDir(), "courseware.pdf");
                // Try-with-resources closes both the response and the file stream, even when a
                // step throws.
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(uri).build()).execute();
                     FileOutputStream out = new FileOutputStream(file)) {
                    // A non-2xx status becomes an IOException so it lands in the same catch as
                    // every other failure, instead of an error body being saved as the PDF.
                    if (!response.isSuccessful()) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    // The whole body is read into memory first and then written in one call.
                    out.write(response.body().bytes());
                }
                try (PDDocument document = PDDocument.load(file)) {
                    PDFRenderer renderer = new PDFRenderer(document);
                    for (int i = 0; i < document.getNumberOfPages(); i++) {
                        // Scale 1.5 renders at 1.5 times PDFBox's base of 72 dpi. An A4 page of
                        // 595 by 842 points becomes about 892 by 1263 pixels.
                        pages.add(renderer.renderImage(i, 1.5f));
                    }
                }
            } catch (Exception e) {
                // Any exception drops the whole list, including pages already rendered, so
                // showPages shows either every page or none.
                pages = null;
            }
            // pages is reassigned in the catch, so the lambda needs this effectively final copy.
            List<Bitmap> shown = pages;
            runOnUiThread(() -> showPages(shown));
        }).start();
    }

    private void showPages(List<Bitmap> pages) {
        // Dismissed before the null check so the dialog closes on success and on failure alike.
        LoadingDialogUtil.dismiss(context);
        if (pages == null) {
            ToastUtil.showShortToast(context, "文件无法打开");
            return;
        }
        for (Bitmap page : pages) {
            ImageView image = new ImageView(context);
            // Adjusting the view bounds, with a match-parent width and a wrap-content height,
            // keeps each page at its own aspect ratio.
            image.setAdjustViewBounds(true);
            image.setImageBitmap(page);
            llPages.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
