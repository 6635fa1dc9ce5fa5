/*
 * Displays a PDF from the app's assets in a PDFView, opened at the first page with vertical
 * swiping, double tap and antialiasing, and without annotations or a scroll handle. The plus and
 * minus buttons shift the minimum zoom by one step and then reset the zoom with animation.
 */
package com.obdevan.hunting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;

public class PrivacyPolicyActivity extends Activity {

    PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        pdfView.fromAsset("Datenschutzerkl\u00e4rung_PrivacyPolicyJagdzteitenAppGERMAN.pdf")
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .invalidPageColor(Color.BLACK)
                .load();

        findViewById(R.id.ivPlus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float zoom = pdfView.getZoom();
                // The plus button acts only below a zoom of 6: at 2 it raises the minimum by 1,
                // and at 6 it does nothing.
                if (zoom < 6) {
                    pdfView.setMinZoom(pdfView.getMinZoom() + 1);
                    pdfView.resetZoomWithAnimation();
                }
                Log.e("pdfViewZoom", zoom + "");
            }
        });

        findViewById(R.id.ivMinus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float zoom = pdfView.getZoom();
                // The minus button acts only above 1.9: at 2 it lowers the minimum by 1, and at
                // 1.5 it does nothing.
                if (zoom > 1.9) {
                    pdfView.setMinZoom(pdfView.getMinZoom() - 1);
                    pdfView.resetZoomWithAnimation();
                }
                Log.e("pdfViewZoom", zoom + "");
            }
        });
    }

    /**
     * Public and taking a View, so the layout can bind it as a click handler.
     */
    public void onBackPress(View v) {
        onBackPressed();
    }
}
