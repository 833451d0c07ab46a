import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenvovan.core.define.ImoImageOrientation;
import com.zenvovan.sdk.extractor.ImoFaceExtractor;
import com.zenvovan.sdk.extractor.bean.ImoFaceFeature;
import com.zenvovan.sdk.facedetector.ImoFaceDetector;
import com.zenvovan.sdk.facedetector.bean.ImoFaceDetectInfo;
import com.zenvovan.sdk.faceliveness.ImoFaceLiveness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A short example of the SDK, run under Robolectric like the tests (see README): finds the faces
 * of the image that the system property "image" names, extracts a feature of each, compares the
 * first two and scores each face's liveness.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceExample {

    @Test
    public void run() {
        String image = System.getProperty("image");
        ImoFaceDetector detector = new ImoFaceDetector();
        detector.init();
        List<ImoFaceDetectInfo> faces = detector.execFile(image);
        if (faces.isEmpty()) {
            System.out.println("No face found in " + image);
            return;
        }
        float[][] points = new float[faces.size()][];
        for (int i = 0; i < points.length; i++) {
            points[i] = faces.get(i).getPoints();
        }
        ImoFaceExtractor extractor = new ImoFaceExtractor();
        extractor.init();
        ImoFaceFeature[] features = extractor.execFile(image, points);
        ImoFaceLiveness liveness = new ImoFaceLiveness();
        liveness.init();
        Bitmap bitmap = BitmapFactory.decodeFile(image);
        for (int i = 0; i < points.length; i++) {
            float score = liveness.exec(bitmap, ImoImageOrientation.IMO_IMAGE_ORIENTATION_0, points[i])[0];
            System.out.println("Face " + i + ": " + faces.get(i).getRect().toShortString() + ", liveness " + score);
        }
        if (features.length > 1) {
            System.out.println("Similarity of faces 0 and 1: "
                    + ImoFaceExtractor.compare(features[0].getFeatures(), features[1].getFeatures()));
        }
    }
}
