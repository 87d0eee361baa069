// Stand-in for the PDFView library, which is not served: a view that draws the default page of a PDF file (rendered with Apache PDFBox, as Android's PdfRenderer does not run on the host).
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * 显示 PDF 文件的一页（defaultPage，从 1 开始）。页面按屏幕密度渲染成 Bitmap，在 onDraw 中按视图宽度缩放绘制。
 * 文件不存在、不是 PDF 或系统无法渲染时什么也不显示。
 */
public class PDFView extends View {

    /** 渲染的 Bitmap 最长边 */
    private static final int MAX_SIDE = 2048;

    private Bitmap page;
    private final Rect dst = new Rect();

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private final File file;
        private int defaultPage = 1;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int pageNumber) {
            this.defaultPage = pageNumber;
            return this;
        }

        /**
         * 这里只显示一页，没有可以滑动切换的页
         */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public void load() {
            // Renders on the calling thread before returning, whereas the library decodes pages in
            // the background.
            page = render(file, defaultPage - 1);
            invalidate();
        }
    }

    private Bitmap render(File file, int index) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (PDDocument document = PDDocument.load(file)) {
            int count = document.getNumberOfPages();
            if (count <= 0) {
                return null;
            }
            int i = Math.max(0, Math.min(index, count - 1));
            PDRectangle box = document.getPage(i).getCropBox();
            // 页面尺寸以点（1/72 英寸）计
            float scale = getResources().getDisplayMetrics().densityDpi / 72f;
            scale = Math.min(scale, MAX_SIDE / Math.max(1f, Math.max(box.getWidth(), box.getHeight())));
            BufferedImage image = new PDFRenderer(document).renderImage(i, scale, ImageType.RGB);
            int w = image.getWidth();
            int h = image.getHeight();
            return Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (page == null || getWidth() == 0) {
            return;
        }
        int width = getWidth();
        // The page is only scaled to the view's width, with none of the zoom or scrolling the
        // library offers.
        int height = Math.round(page.getHeight() * (width / (float) page.getWidth()));
        dst.set(0, 0, width, height);
        canvas.drawBitmap(page, null, dst, null);
    }
}
