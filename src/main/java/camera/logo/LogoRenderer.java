/*
 * Draws seven filled vector shapes, all in one blue colour, into a caller-supplied rectangle of a
 * Canvas. The shapes are defined in a fixed design space 2168 units wide and 226 units high. On
 * the first call, draw allocates every Path, Matrix, Paint and the Typeface it needs and keeps
 * them in fields. Each later call resets and rebuilds those same objects rather than allocating
 * new ones. Each call translates and scales the canvas so the design space fills the target
 * rectangle, builds one path per layer and fills it. It then restores the canvas to the state the
 * caller handed in.
 */
package camera.logo;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

/**
 * All drawing state lives in public instance fields that draw overwrites on every call, so two
 * threads must not draw with one instance at the same time.
 */
public final class LogoRenderer {
    public static final float[] scratchPoints = new float[8];

    /**
     * One path per layer, in drawing order. Each draw calls reset before adding contours, so the
     * contours from earlier calls never pile up.
     */
    public Path pathPart1, pathPart2, pathPart3, pathPart4, pathPart5, pathPart6, pathPart7;
    public Matrix matrixPart1, matrixPart2, matrixPart3, matrixPart4, matrixPart5, matrixPart6, matrixPart7;
    /**
     * baseMatrix is reset to identity before use, and canvasMatrix is read back from the canvas
     * after the translate and scale. finalMatrix is reset on every call, as are the per-layer
     * matrices.
     */
    public Matrix baseMatrix, canvasMatrix, finalMatrix;
    /**
     * fillPaint holds the base style. tintPaint is rebuilt from it on each call with the shape
     * colour added, and every layer is filled with tintPaint.
     */
    public Paint fillPaint, tintPaint;
    public Typeface typeface;
    /**
     * Stays false until the first draw and is never cleared, so the allocation block runs at most
     * once per instance.
     */
    public boolean initialized;

    /**
     * Maps the design space onto the rectangle whose top-left corner is (x, y) and whose size is
     * width by height in canvas units. A zero width or height gives a zero scale factor, so
     * nothing visible is drawn. The canvas save and restore calls are balanced, so the caller's
     * transform is unchanged on return.
     */
    public final void draw(Canvas canvas, int x, int y, int width, int height) {
        float scaleX, scaleY;
        Path pathCopy;
        Paint tintPaintCopy, originalFillPaint;

        // Lazy allocation: every object that the rest of this method dereferences is created here,
        // so this block must run before any of them is touched.
        if (!initialized) {
            initialized = true;
            fillPaint = new Paint();
            typeface = Typeface.create(Typeface.SANS_SERIF, 0);
            baseMatrix = new Matrix();
            tintPaint = new Paint();
            pathPart1 = new Path();
            matrixPart1 = new Matrix();
            pathPart2 = new Path();
            matrixPart2 = new Matrix();
            pathPart3 = new Path();
            matrixPart3 = new Matrix();
            pathPart4 = new Path();
            matrixPart4 = new Matrix();
            pathPart5 = new Path();
            matrixPart5 = new Matrix();
            pathPart6 = new Path();
            matrixPart6 = new Matrix();
            pathPart7 = new Path();
            matrixPart7 = new Matrix();
            finalMatrix = new Matrix();
        }

        // This outer save is matched by the final restore at the end of the method, which undoes
        // the translate and scale below.
        canvas.save();
        canvas.translate(x, y);
        // Dividing by the design size stretches the shapes to fit exactly. For a 1084 by 113
        // target, both factors are 0.5, so the design corner (224, 220) lands at (x + 112, y +
        // 110). Unequal ratios distort the shapes.
        scaleX = width / 2168.0f;
        scaleY = height / 226.0f;
        canvas.scale(scaleX, scaleY);

        // This is an alias, not a copy. It refers to the same Paint object as fillPaint, and it is
        // later passed to tintPaint.set.
        originalFillPaint = fillPaint;
        // reset clears whatever the previous draw left on this reused Paint, so every call starts
        // from the same style.
        fillPaint.reset();
        fillPaint.setFlags(385);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setTypeface(Typeface.DEFAULT);
        fillPaint.setColor(0xFF000000);
        fillPaint.setTextSize(16.0f);
        fillPaint.setTypeface(typeface);
        fillPaint.setStrikeThruText(false);
        fillPaint.setUnderlineText(false);

        // The reset matrix is the identity, so the concat does not change the transform.
        // canvasMatrix therefore records just the translate and scale applied above.
        baseMatrix.reset();
        canvas.concat(baseMatrix);
        canvasMatrix = canvas.getMatrix();

        // tintPaint copies every setting of fillPaint and then overrides only the colour. Changing
        // the colour here recolours all seven layers, since each one is filled with tintPaint.
        tintPaintCopy = tintPaint;
        tintPaintCopy.reset();
        tintPaintCopy.set(originalFillPaint);
        tintPaintCopy.setColor(0xFF49B0E3);

        // First path layer
        canvas.save();
        // First layer: a single closed polygon, with coordinates in design units. x runs from 0 to
        // 224 and y from 5 to 220.
        pathCopy = pathPart1;
        pathCopy.reset();
        pathCopy.moveTo(180.593f, 5.0f);
        pathCopy.lineTo(112.9f, 167.77101f);
        pathCopy.lineTo(111.69701f, 167.77101f);
        pathCopy.lineTo(43.407f, 5.0f);
        pathCopy.lineTo(0.0f, 5.0f);
        pathCopy.lineTo(0.0f, 220.0f);
        pathCopy.lineTo(29.14f, 220.0f);
        pathCopy.lineTo(29.14f, 43.264004f);
        pathCopy.lineTo(29.746002f, 43.264004f);
        pathCopy.lineTo(102.284004f, 220.0f);
        pathCopy.lineTo(121.70801f, 220.0f);
        pathCopy.lineTo(194.246f, 43.264004f);
        pathCopy.lineTo(194.852f, 43.264004f);
        pathCopy.lineTo(194.852f, 220.0f);
        pathCopy.lineTo(224.0f, 220.0f);
        pathCopy.lineTo(224.0f, 5.0f);
        pathCopy.close();
        // With a single non-intersecting contour, WINDING and EVEN_ODD fill the same area.
        pathCopy.setFillType(Path.FillType.WINDING);
        matrixPart1.reset();
        canvasMatrix.invert(matrixPart1);
        matrixPart1.preConcat(canvasMatrix);
        matrixPart1.mapPoints(scratchPoints);
        // The path is given in design units, so the canvas transform set above places it in the
        // caller's rectangle.
        canvas.drawPath(pathPart1, tintPaint);

        // Second path layer
        pathCopy = pathPart2;
        pathCopy.reset();
        pathCopy.moveTo(314.0f, 220.0f);
        pathCopy.lineTo(343.0f, 220.0f);
        pathCopy.lineTo(343.0f, 5.0f);
        pathCopy.lineTo(314.0f, 5.0f);
        pathCopy.close();
        pathCopy.setFillType(Path.FillType.WINDING);
        matrixPart2.reset();
        canvasMatrix.invert(matrixPart2);
        matrixPart2.preConcat(canvasMatrix);
        matrixPart2.mapPoints(scratchPoints);
        canvas.drawPath(pathPart2, tintPaint);

        // Third path layer, made of several sub-paths filled even-odd
        pathCopy = pathPart3;
        // Third layer: each moveTo starts a new contour. Several of these contours lie inside
        // others, so how they overlap decides which areas get filled.
        pathCopy.reset();
        pathCopy.moveTo(578.7913f, 52.066483f);
        pathCopy.cubicTo(572.71643f, 44.17474f, 565.0203f, 38.10039f, 555.71967f, 33.85162f);
        pathCopy.cubicTo(546.41077f, 29.602848f, 536.7907f, 27.482557f, 526.876f, 27.482557f);
        pathCopy.cubicTo(514.73425f, 27.482557f, 503.75513f, 29.750206f, 493.93863f, 34.310062f);
        pathCopy.cubicTo(484.1221f, 38.861732f, 475.722f, 45.08344f, 468.74646f, 52.975178f);
        pathCopy.cubicTo(461.75452f, 60.86692f, 456.34274f, 70.12581f, 452.49475f, 80.75182f);
        pathCopy.cubicTo(448.64676f, 91.37784f, 446.73096f, 102.75701f, 446.73096f, 114.90571f);
        pathCopy.cubicTo(446.73096f, 126.24395f, 448.5567f, 136.96002f, 452.2f, 147.07028f);
        pathCopy.cubicTo(455.83517f, 157.20512f, 461.09955f, 166.1038f, 467.98505f, 173.79088f);
        pathCopy.cubicTo(474.86234f, 181.48616f, 483.26245f, 187.55232f, 493.1772f, 192.00574f);
        pathCopy.cubicTo(503.09198f, 196.45918f, 514.3249f, 198.67772f, 526.876f, 198.67772f);
        pathCopy.cubicTo(539.22235f, 198.67772f, 550.0459f, 196.15627f, 559.3629f, 191.08887f);
        pathCopy.cubicTo(568.6719f, 186.03783f, 576.5644f, 178.94835f, 583.0405f, 169.845f);
        pathCopy.lineTo(607.62683f, 188.3546f);
        pathCopy.cubicTo(606.00574f, 190.5895f, 603.18115f, 193.78221f, 599.1284f, 197.91637f);
        pathCopy.cubicTo(595.07574f, 202.0669f, 589.7213f, 206.21742f, 583.0405f, 210.36797f);
        pathCopy.cubicTo(576.35974f, 214.5185f, 568.3198f, 218.16147f, 558.9045f, 221.29688f);
        pathCopy.cubicTo(549.4973f, 224.43228f, 538.61646f, 225.99591f, 526.2701f, 225.99591f);
        pathCopy.cubicTo(509.27335f, 225.99591f, 493.93863f, 222.76225f, 480.2823f, 216.28677f);
        pathCopy.cubicTo(466.61774f, 209.81947f, 454.9755f, 201.30556f, 445.36368f, 190.78596f);
        pathCopy.cubicTo(435.7518f, 180.26637f, 428.41605f, 168.37964f, 423.35632f, 155.11758f);
        pathCopy.cubicTo(418.2966f, 141.87189f, 415.76675f, 128.46248f, 415.76675f, 114.90571f);
        pathCopy.cubicTo(415.76675f, 98.30358f, 418.50128f, 82.97854f, 423.96216f, 68.91421f);
        pathCopy.cubicTo(429.43127f, 54.849876f, 437.0618f, 42.70118f, 446.8865f, 32.48448f);
        pathCopy.cubicTo(456.69482f, 22.267786f, 468.48444f, 14.326923f, 482.24722f, 8.65371f);
        pathCopy.cubicTo(496.01822f, 2.99687f, 511.18918f, 0.15617f, 527.7929f, 0.15617f);
        pathCopy.cubicTo(541.94867f, 0.15617f, 555.867f, 2.890446f, 569.5315f, 8.350811f);
        pathCopy.cubicTo(583.1879f, 13.819364f, 594.37164f, 22.218668f, 603.0829f, 33.54872f);
        pathCopy.lineTo(578.7913f, 52.066483f);
        pathCopy.close();
        // This contour (x 704.9 to 789.3, y 31.1 to 100.3) lies entirely inside the next contour,
        // so the even-odd rule set below leaves it as a hole.
        pathCopy.moveTo(704.8865f, 100.32973f);
        pathCopy.lineTo(743.1373f, 100.32973f);
        pathCopy.cubicTo(748.80286f, 100.32973f, 754.4194f, 99.871284f, 759.9867f, 98.96259f);
        pathCopy.cubicTo(765.5541f, 98.053894f, 770.5155f, 96.38386f, 774.863f, 93.96067f);
        pathCopy.cubicTo(779.2104f, 91.52929f, 782.7063f, 88.03367f, 785.3345f, 83.482f);
        pathCopy.cubicTo(787.9626f, 78.930336f, 789.2889f, 73.01153f, 789.2889f, 65.72558f);
        pathCopy.cubicTo(789.2889f, 58.439636f, 787.9626f, 52.52083f, 785.3345f, 47.969162f);
        pathCopy.cubicTo(782.7063f, 43.417492f, 779.2104f, 39.921875f, 774.863f, 37.4905f);
        pathCopy.cubicTo(770.5155f, 35.06731f, 765.5541f, 33.39727f, 759.9867f, 32.488575f);
        pathCopy.cubicTo(754.4194f, 31.579878f, 748.80286f, 31.121437f, 743.1373f, 31.121437f);
        pathCopy.lineTo(704.8865f, 31.121437f);
        pathCopy.lineTo(704.8865f, 100.32973f);
        pathCopy.close();
        pathCopy.moveTo(675.73987f, 5.628815f);
        pathCopy.lineTo(751.341f, 5.628815f);
        pathCopy.cubicTo(765.0955f, 5.628815f, 776.4267f, 7.495327f, 785.3345f, 11.236537f);
        pathCopy.cubicTo(794.2422f, 14.985933f, 801.275f, 19.734077f, 806.43304f, 25.497343f);
        pathCopy.cubicTo(811.591f, 31.268793f, 815.19336f, 37.752464f, 817.21564f, 44.931988f);
        pathCopy.cubicTo(819.2379f, 52.111507f, 820.2449f, 59.045433f, 820.2449f, 65.72558f);
        pathCopy.cubicTo(820.2449f, 72.6022f, 819.03314f, 79.23324f, 816.60974f, 85.602295f);
        pathCopy.cubicTo(814.1781f, 91.979546f, 810.69037f, 97.751f, 806.13007f, 102.90846f);
        pathCopy.cubicTo(801.578f, 108.065926f, 796.0106f, 112.42931f, 789.4363f, 115.96586f);
        pathCopy.cubicTo(782.8537f, 119.51059f, 775.51794f, 121.68f, 767.42896f, 122.49046f);
        pathCopy.lineTo(828.4485f, 220.53963f);
        pathCopy.lineTo(792.02344f, 220.53963f);
        pathCopy.lineTo(737.3735f, 125.830536f);
        pathCopy.lineTo(704.8865f, 125.830536f);
        pathCopy.lineTo(704.8865f, 220.53963f);
        pathCopy.lineTo(675.73987f, 220.53963f);
        pathCopy.lineTo(675.73987f, 5.628815f);
        pathCopy.close();
        // Inner ring, spanning x 911.7 to 1073.8. It has no close call before the next moveTo, but
        // fill operations close each contour implicitly, so it still bounds an area.
        pathCopy.moveTo(992.79205f, 198.67934f);
        pathCopy.cubicTo(1005.1384f, 198.67934f, 1016.26495f, 196.4035f, 1026.1879f, 191.85184f);
        pathCopy.cubicTo(1036.1027f, 187.29198f, 1044.6011f, 181.1767f, 1051.683f, 173.48961f);
        pathCopy.cubicTo(1058.7731f, 165.79436f, 1064.2422f, 156.74013f, 1068.082f, 146.31879f);
        pathCopy.cubicTo(1071.9219f, 135.89743f, 1073.846f, 124.821144f, 1073.846f, 113.081764f);
        pathCopy.cubicTo(1073.846f, 101.34239f, 1071.9219f, 90.26612f, 1068.082f, 79.83658f);
        pathCopy.cubicTo(1064.2422f, 69.42341f, 1058.7731f, 60.361f, 1051.683f, 52.673916f);
        pathCopy.cubicTo(1044.6011f, 44.986835f, 1036.1027f, 38.863365f, 1026.1879f, 34.3117f);
        pathCopy.cubicTo(1016.26495f, 29.751844f, 1005.1384f, 27.484196f, 992.79205f, 27.484196f);
        pathCopy.cubicTo(980.4457f, 27.484196f, 969.31104f, 29.751844f, 959.4045f, 34.3117f);
        pathCopy.cubicTo(949.4815f, 38.863365f, 940.98315f, 44.986835f, 933.9012f, 52.673916f);
        pathCopy.cubicTo(926.81104f, 60.361f, 921.3501f, 69.42341f, 917.51025f, 79.83658f);
        pathCopy.cubicTo(913.6623f, 90.26612f, 911.74646f, 101.34239f, 911.74646f, 113.081764f);
        pathCopy.cubicTo(911.74646f, 124.821144f, 913.6623f, 135.89743f, 917.51025f, 146.31879f);
        pathCopy.cubicTo(921.3501f, 156.74013f, 926.81104f, 165.79436f, 933.9012f, 173.48961f);
        pathCopy.cubicTo(940.98315f, 181.1767f, 949.4815f, 187.29198f, 959.4045f, 191.85184f);
        pathCopy.cubicTo(969.31104f, 196.4035f, 980.4457f, 198.67934f, 992.79205f, 198.67934f);
        // Outer ring, spanning x 880.8 to 1104.8, which encloses the inner ring from the previous
        // moveTo.
        pathCopy.moveTo(992.79205f, 225.99753f);
        pathCopy.cubicTo(976.4012f, 225.99753f, 961.32025f, 223.1159f, 947.5657f, 217.34447f);
        pathCopy.cubicTo(933.79474f, 211.58119f, 922.00507f, 203.64034f, 912.18854f, 193.52187f);
        pathCopy.cubicTo(902.3721f, 183.40343f, 894.69244f, 171.46758f, 889.12506f, 157.69795f);
        pathCopy.cubicTo(883.54956f, 143.93651f, 880.77405f, 129.06992f, 880.77405f, 113.081764f);
        pathCopy.cubicTo(880.77405f, 97.101814f, 883.54956f, 82.218834f, 889.12506f, 68.457405f);
        pathCopy.cubicTo(894.69244f, 54.695976f, 902.3721f, 42.76012f, 912.18854f, 32.641663f);
        pathCopy.cubicTo(922.00507f, 22.523203f, 933.79474f, 14.582341f, 947.5657f, 8.81089f);
        pathCopy.cubicTo(961.32025f, 3.047626f, 976.4012f, 0.157807f, 992.79205f, 0.157807f);
        pathCopy.cubicTo(1009.1911f, 0.157807f, 1024.2638f, 3.047626f, 1038.0266f, 8.81089f);
        pathCopy.cubicTo(1051.7894f, 14.582341f, 1063.5708f, 22.523203f, 1073.3956f, 32.641663f);
        pathCopy.cubicTo(1083.212f, 42.76012f, 1090.8917f, 54.695976f, 1096.4673f, 68.457405f);
        pathCopy.cubicTo(1102.0345f, 82.218834f, 1104.8182f, 97.101814f, 1104.8182f, 113.081764f);
        pathCopy.cubicTo(1104.8182f, 129.06992f, 1102.0345f, 143.93651f, 1096.4673f, 157.69795f);
        pathCopy.cubicTo(1090.8917f, 171.46758f, 1083.212f, 183.40343f, 1073.3956f, 193.52187f);
        pathCopy.cubicTo(1063.5708f, 203.64034f, 1051.7894f, 211.58119f, 1038.0266f, 217.34447f);
        pathCopy.cubicTo(1024.2638f, 223.1159f, 1009.1911f, 225.99753f, 992.79205f, 225.99753f);
        // This contour and the one at the next moveTo both sit inside the contour that starts
        // after them (x 1176.1 to 1325.5), so both become holes.
        pathCopy.moveTo(1205.2284f, 195.03392f);
        pathCopy.lineTo(1248.0394f, 195.03392f);
        pathCopy.cubicTo(1252.477f, 195.03392f, 1257.3893f, 194.58365f, 1262.752f, 193.67496f);
        pathCopy.cubicTo(1268.1228f, 192.76627f, 1273.1252f, 190.94069f, 1277.7838f, 188.20642f);
        pathCopy.cubicTo(1282.4341f, 185.48032f, 1286.3804f, 181.78822f, 1289.6307f, 177.12195f);
        pathCopy.cubicTo(1292.8566f, 172.47205f, 1294.4775f, 166.29945f, 1294.4775f, 158.61238f);
        pathCopy.cubicTo(1294.4775f, 145.86606f, 1290.3348f, 136.2961f, 1282.0331f, 129.92703f);
        pathCopy.cubicTo(1273.7311f, 123.557976f, 1262.4982f, 120.36526f, 1248.3342f, 120.36526f);
        pathCopy.lineTo(1205.2284f, 120.36526f);
        pathCopy.lineTo(1205.2284f, 195.03392f);
        pathCopy.close();
        pathCopy.moveTo(1205.2284f, 94.87264f);
        pathCopy.lineTo(1244.9938f, 94.87264f);
        pathCopy.cubicTo(1250.4547f, 94.87264f, 1255.621f, 94.30777f, 1260.476f, 93.2026f);
        pathCopy.cubicTo(1265.3391f, 92.08924f, 1269.5801f, 90.21454f, 1273.2317f, 87.57851f);
        pathCopy.cubicTo(1276.875f, 84.95884f, 1279.757f, 81.61877f, 1281.8774f, 77.55829f);
        pathCopy.cubicTo(1284.0061f, 73.514175f, 1285.0704f, 68.56137f, 1285.0704f, 62.69168f);
        pathCopy.cubicTo(1285.0704f, 54.194145f, 1282.3359f, 46.80996f, 1276.875f, 40.53095f);
        pathCopy.cubicTo(1271.4059f, 34.260124f, 1262.8011f, 31.12471f, 1251.077f, 31.12471f);
        pathCopy.lineTo(1205.2284f, 31.12471f);
        pathCopy.lineTo(1205.2284f, 94.87264f);
        pathCopy.close();
        pathCopy.moveTo(1176.0818f, 5.623903f);
        pathCopy.lineTo(1250.7659f, 5.623903f);
        pathCopy.cubicTo(1260.0665f, 5.623903f, 1268.7206f, 6.737261f, 1276.7194f, 8.963977f);
        pathCopy.cubicTo(1284.7102f, 11.190693f, 1291.5957f, 14.473461f, 1297.3677f, 18.828657f);
        pathCopy.cubicTo(1303.1315f, 23.18385f, 1307.6918f, 28.75064f, 1311.024f, 35.529026f);
        pathCopy.cubicTo(1314.3645f, 42.307407f, 1316.0345f, 50.240086f, 1316.0345f, 59.351612f);
        pathCopy.cubicTo(1316.0345f, 71.696785f, 1312.5878f, 81.76613f, 1305.7106f, 89.551445f);
        pathCopy.cubicTo(1298.8333f, 97.34495f, 1289.9337f, 103.067276f, 1278.9955f, 106.702065f);
        pathCopy.lineTo(1278.9955f, 107.30786f);
        pathCopy.cubicTo(1285.4717f, 107.717186f, 1291.5465f, 109.38722f, 1297.2122f, 112.31798f);
        pathCopy.cubicTo(1302.8777f, 115.256905f, 1307.7819f, 119.104546f, 1311.9329f, 123.86087f);
        pathCopy.cubicTo(1316.0837f, 128.6172f, 1319.375f, 134.13487f, 1321.7985f, 140.39752f);
        pathCopy.cubicTo(1324.2301f, 146.67653f, 1325.45f, 153.45491f, 1325.45f, 160.74084f);
        pathCopy.cubicTo(1325.45f, 170.45f, 1323.4686f, 179.00484f, 1319.5223f, 186.38083f);
        pathCopy.cubicTo(1315.5844f, 193.78139f, 1310.1562f, 199.99492f, 1303.2871f, 205.05414f);
        pathCopy.cubicTo(1296.4016f, 210.12155f, 1288.4109f, 213.96918f, 1279.2985f, 216.58885f);
        pathCopy.cubicTo(1270.2024f, 219.2167f, 1260.3695f, 220.53471f, 1249.8489f, 220.53471f);
        pathCopy.lineTo(1176.0818f, 220.53471f);
        pathCopy.lineTo(1176.0818f, 5.623903f);
        pathCopy.close();
        matrixPart3.reset();
        canvasMatrix.invert(matrixPart3);
        matrixPart3.preConcat(canvasMatrix);
        matrixPart3.mapPoints(scratchPoints);
        // EVEN_ODD fills a point only if it lies inside an odd number of contours. For example,
        // (895, 113) is inside the outer ring alone, so it is filled. (992, 113) is inside both
        // rings, so it is left empty. The fill type only has to be set before drawPath; its
        // position after the contours does not matter.
        pathCopy.setFillType(Path.FillType.EVEN_ODD);
        canvas.drawPath(pathPart3, tintPaint);

        // Remaining path layers
        pathCopy = pathPart4;
        // Fourth layer: a closed polygon from x 1403.8 to 1531.6 and y 5.6 to 220.5.
        pathCopy.reset();
        pathCopy.moveTo(1403.7611f, 5.626f);
        pathCopy.lineTo(1432.916f, 5.626f);
        pathCopy.lineTo(1432.916f, 193.21901f);
        pathCopy.lineTo(1531.5641f, 193.21901f);
        pathCopy.lineTo(1531.5641f, 220.53702f);
        pathCopy.lineTo(1403.7611f, 220.53702f);
        pathCopy.close();
        pathCopy.setFillType(Path.FillType.WINDING);
        matrixPart4.reset();
        canvasMatrix.invert(matrixPart4);
        matrixPart4.preConcat(canvasMatrix);
        matrixPart4.mapPoints(scratchPoints);
        canvas.drawPath(pathPart4, tintPaint);

        // Fifth layer: a closed rectangle about 29 units wide, spanning y 5.6 to 220.5.
        pathCopy = pathPart5;
        pathCopy.reset();
        pathCopy.moveTo(1597.743f, 220.54f);
        pathCopy.lineTo(1626.8971f, 220.54f);
        pathCopy.lineTo(1626.8971f, 5.629f);
        pathCopy.lineTo(1597.743f, 5.629f);
        pathCopy.close();
        pathCopy.setFillType(Path.FillType.WINDING);
        matrixPart5.reset();
        canvasMatrix.invert(matrixPart5);
        matrixPart5.preConcat(canvasMatrix);
        matrixPart5.mapPoints(scratchPoints);
        canvas.drawPath(pathPart5, tintPaint);

        // Sixth layer: a single closed polygon with diagonal edges, from x 1718.6 to 1905.0.
        pathCopy = pathPart6;
        pathCopy.reset();
        pathCopy.moveTo(1718.571f, 5.626f);
        pathCopy.lineTo(1756.8221f, 5.626f);
        pathCopy.lineTo(1875.2181f, 182.29f);
        pathCopy.lineTo(1875.832f, 182.29f);
        pathCopy.lineTo(1875.832f, 5.626f);
        pathCopy.lineTo(1904.9781f, 5.626f);
        pathCopy.lineTo(1904.9781f, 220.53702f);
        pathCopy.lineTo(1867.931f, 220.53702f);
        pathCopy.lineTo(1748.331f, 43.873f);
        pathCopy.lineTo(1747.7261f, 43.873f);
        pathCopy.lineTo(1747.7261f, 220.53702f);
        pathCopy.lineTo(1718.571f, 220.53702f);
        pathCopy.close();
        pathCopy.setFillType(Path.FillType.WINDING);
        matrixPart6.reset();
        canvasMatrix.invert(matrixPart6);
        matrixPart6.preConcat(canvasMatrix);
        matrixPart6.mapPoints(scratchPoints);
        canvas.drawPath(pathPart6, tintPaint);

        // Seventh layer: this polygon reaches x 2167.373, just inside the 2168-unit design width
        // used for scaling. As a result, the right edge stays within the caller's rectangle.
        pathCopy = pathPart7;
        pathCopy.reset();
        pathCopy.moveTo(1993.1161f, 5.626f);
        pathCopy.lineTo(2022.2699f, 5.626f);
        pathCopy.lineTo(2022.2699f, 98.509995f);
        pathCopy.lineTo(2024.6941f, 98.509995f);
        pathCopy.lineTo(2119.715f, 5.626f);
        pathCopy.lineTo(2160.3982f, 5.626f);
        pathCopy.lineTo(2056.5671f, 104.88701f);
        pathCopy.lineTo(2167.373f, 220.53702f);
        pathCopy.lineTo(2124.873f, 220.53702f);
        pathCopy.lineTo(2024.6941f, 113.08201f);
        pathCopy.lineTo(2022.2699f, 113.08201f);
        pathCopy.lineTo(2022.2699f, 220.53702f);
        pathCopy.lineTo(1993.1161f, 220.53702f);
        pathCopy.close();
        pathCopy.setFillType(Path.FillType.WINDING);
        matrixPart7.reset();
        canvasMatrix.invert(matrixPart7);
        matrixPart7.preConcat(canvasMatrix);
        matrixPart7.mapPoints(scratchPoints);
        canvas.drawPath(pathPart7, tintPaint);

        // Matches the inner save made before the first layer. It must come before the outer
        // restore so the save stack unwinds in order.
        canvas.restore();
        finalMatrix.reset();
        canvasMatrix.invert(finalMatrix);
        finalMatrix.preConcat(canvasMatrix);
        finalMatrix.mapPoints(scratchPoints);
        // Undoes the translate and scale from the opening save, returning the canvas to exactly
        // the state the caller passed in.
        canvas.restore();
    }
}
