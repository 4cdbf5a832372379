// Stand-in for the watermark helper library, kept under its shrunk name as no fuller one is known:
// draws a view over the lower edge of a copy of an image.
package a.a.a.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class b_2 {

    public b_2(Context context) {
    }

    /** A copy of the image with the view, laid out to the image's width, drawn along its bottom. */
    public Bitmap a(Bitmap image, View watermark) {
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        watermark.measure(View.MeasureSpec.makeMeasureSpec(result.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(result.getHeight(), View.MeasureSpec.AT_MOST));
        watermark.layout(0, 0, watermark.getMeasuredWidth(), watermark.getMeasuredHeight());
        Canvas canvas = new Canvas(result);
        canvas.translate(0, result.getHeight() - watermark.getMeasuredHeight());
        watermark.draw(canvas);
        return result;
    }
}
