// Stand-in for tess-two's TessBaseAPI, whose native library loads on Android only: hands recognition to the tesseract command-line program.
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.googlecode.leptonica.android.Pixa;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 文字识别。setImage 把图片写成临时 PNG，识别交给 tesseract 命令行程序：
 * tesseract &lt;png&gt; stdout -l &lt;lang&gt; --tessdata-dir &lt;datapath&gt;/tessdata --psm 6（词框用 TSV 输出）。
 * init 与 tess-two 一样要求 &lt;datapath&gt;/tessdata/&lt;lang&gt;.traineddata 存在，不存在时返回 false，之后的识别都得到空结果。
 */
public class TessBaseAPI {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** 与库的默认一致：把图片当作一个文字块 */
    private static final String PAGE_SEG_MODE = "6";
    private static final long TIMEOUT_SECONDS = 120;
    /** 识别范围裁出后四周加的白边，像素 */
    private static final int BORDER = 10;

    private String tessdataDir;
    private String language;
    private Bitmap image;
    private File imageFile;
    /** 识别范围，null = 整张图 */
    private Rect rectangle;

    public TessBaseAPI() {
    }

    /**
     * @param datapath 含 tessdata 子目录的目录
     * @param language 如 "chi_sim"，多种语言用 + 连接
     * @return 每种语言的 traineddata 都存在时为 true
     */
    public boolean init(String datapath, String language) {
        // Clearing both fields first means a failed init leaves recognition empty even after an
        // earlier success. No engine is loaded, unlike tess-two, which starts native Tesseract
        // here, so a damaged traineddata file still passes this check.
        tessdataDir = null;
        this.language = null;
        if (datapath == null || language == null || language.isEmpty()) {
            return false;
        }
        File tessdata = new File(datapath, "tessdata");
        if (!tessdata.isDirectory()) {
            return false;
        }
        for (String lang : language.split("\\+")) {
            if (!new File(tessdata, lang + ".traineddata").isFile()) {
                return false;
            }
        }
        tessdataDir = tessdata.getAbsolutePath();
        this.language = language;
        return true;
    }

    /**
     * 设置要识别的图片，识别范围恢复为整张图
     */
    public void setImage(Bitmap bitmap) {
        image = bitmap;
        rectangle = null;
        // The picture is written to a PNG on disk, reusing the previous file; if writing fails,
        // imageFile becomes null and every later call gives an empty result.
        imageFile = bitmap == null ? null : writePng(bitmap, imageFile);
    }

    /**
     * 之后的识别只针对图片中的这一块
     */
    public void setRectangle(Rect rect) {
        if (rect == null || image == null) {
            rectangle = null;
            return;
        }
        Rect clipped = new Rect(rect);
        if (!clipped.intersect(0, 0, image.getWidth(), image.getHeight())) {
            clipped.setEmpty();
        }
        rectangle = clipped;
    }

    /**
     * @return 识别出的文字（去掉首尾空白），无法识别时为 ""
     */
    public String getUTF8Text() {
        File input = currentInput();
        if (input == null) {
            return "";
        }
        try {
            // Each call starts a new tesseract process, so nothing is shared with getWords, and
            // the program must be on the PATH, which tess-two does not need.
            String text = run(input, false);
            return text == null ? "" : text.trim();
        } finally {
            if (input != imageFile) {
                input.delete();
            }
        }
    }

    /**
     * @return 识别范围内每个词的框（整张图的坐标），取自 tesseract 的 TSV 输出
     */
    public Pixa getWords() {
        List<Rect> words = new ArrayList<>();
        File input = currentInput();
        if (input == null) {
            return new Pixa(words);
        }
        try {
            String tsv = run(input, true);
            if (tsv == null) {
                return new Pixa(words);
            }
            int dx = rectangle == null ? 0 : rectangle.left;
            int dy = rectangle == null ? 0 : rectangle.top;
            // level page_num block_num par_num line_num word_num left top width height conf text
            for (String line : tsv.split("\n")) {
                String[] cols = line.split("\t", -1);
                if (cols.length < 12 || !"5".equals(cols[0]) || cols[11].trim().isEmpty()) {
                    continue;
                }
                try {
                    int left = Integer.parseInt(cols[6].trim());
                    int top = Integer.parseInt(cols[7].trim());
                    int width = Integer.parseInt(cols[8].trim());
                    int height = Integer.parseInt(cols[9].trim());
                    if (width > 0 && height > 0) {
                        words.add(new Rect(left + dx, top + dy, left + dx + width, top + dy + height));
                    }
                } catch (NumberFormatException ignored) {
                }
            }
            return new Pixa(words);
        } finally {
            if (input != imageFile) {
                input.delete();
            }
        }
    }

    /**
     * 结束：放下图片和它的临时 PNG，之后的识别都得到空结果
     */
    public void end() {
        // tessdataDir and language are kept, so setImage alone makes recognition work again,
        // unlike tess-two, where end releases the native engine.
        if (imageFile != null) {
            imageFile.delete();
        }
        image = null;
        imageFile = null;
        rectangle = null;
    }

    /**
     * @return 整张图的 PNG，或识别范围裁出的临时 PNG；无法识别时为 null
     */
    private File currentInput() {
        if (tessdataDir == null || image == null || imageFile == null) {
            return null;
        }
        if (rectangle == null) {
            return imageFile;
        }
        if (rectangle.isEmpty()) {
            return null;
        }
        // 裁出的这一块四周加白边再交给 tesseract：贴边的文字它常常认不出，白边不增加任何内容
        Bitmap part = Bitmap.createBitmap(rectangle.width() + 2 * BORDER, rectangle.height() + 2 * BORDER,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(part);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(image, rectangle, new Rect(BORDER, BORDER, BORDER + rectangle.width(),
                BORDER + rectangle.height()), null);
        File file = writePng(part, null);
        part.recycle();
        return file;
    }

    /**
     * @param reuse 写入这个文件，null 时新建临时文件
     */
    private static File writePng(Bitmap bitmap, File reuse) {
        OutputStream out = null;
        try {
            File file = reuse != null ? reuse : File.createTempFile("tess", ".png");
            file.deleteOnExit();
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 运行 tesseract，返回它的标准输出；失败时为 null
     */
    private String run(File png, boolean tsv) {
        List<String> cmd = new ArrayList<>();
        cmd.add("tesseract");
        cmd.add(png.getAbsolutePath());
        cmd.add("stdout");
        cmd.add("-l");
        cmd.add(language);
        cmd.add("--tessdata-dir");
        cmd.add(tessdataDir);
        cmd.add("--psm");
        cmd.add(PAGE_SEG_MODE);
        if (tsv) {
            // tessdata 目录里只有语言文件，没有 configs/tsv，所以直接设参数
            cmd.add("-c");
            cmd.add("tessedit_create_tsv=1");
        }
        Process process = null;
        try {
            ProcessBuilder builder = new ProcessBuilder(cmd);
            builder.redirectError(ProcessBuilder.Redirect.appendTo(new File("/dev/null")));
            builder.environment().put("OMP_THREAD_LIMIT", "1");
            process = builder.start();
            process.getOutputStream().close();
            String out = readAll(process.getInputStream());
            if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS) || process.exitValue() != 0) {
                return null;
            }
            return out;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), UTF8);
    }
}
