/*
 * Stand-in for the QR code builder library the app draws its codes with (served by no registry),
 * written on ZXing core: the text, error correction level, encoding hints and size, drawn as a
 * black-on-white Bitmap.
 */
package h.a.a.a;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeBuilder {
    private final String text;
    private final Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
    private int width = 125;
    private int height = 125;

    private QrCodeBuilder(String text) {
        this.text = text;
    }

    public static QrCodeBuilder create(String text) {
        return new QrCodeBuilder(text);
    }

    public QrCodeBuilder setErrorCorrectionLevel(ErrorCorrectionLevel level) {
        return setHint(EncodeHintType.ERROR_CORRECTION, level);
    }

    public QrCodeBuilder setHint(EncodeHintType type, Object value) {
        hints.put(type, value);
        return this;
    }

    public QrCodeBuilder setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Bitmap build() {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
