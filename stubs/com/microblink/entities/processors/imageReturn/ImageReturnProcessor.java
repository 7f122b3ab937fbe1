package com.microblink.entities.processors.imageReturn;

import com.microblink.entities.Entity;
import com.microblink.entities.NativeContexts;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;

/**
 * Stand-in for the recognition SDK's processor that returns the straightened image of a detected
 * document: its result ({@code b_3.g()}) is the image that a caller set for the result context in
 * the stand-in engine ({@link NativeContexts}, key "rawImage").
 */
public class ImageReturnProcessor extends Entity<ImageReturnProcessor.Result> {

    public ImageReturnProcessor() {
        this(NativeContexts.create());
    }

    private ImageReturnProcessor(long nativeContext) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
    }

    public static class Result extends Entity.Result {

        public Result(long nativeContext) {
            super(nativeContext);
        }

        public Image g() {
            Long image = NativeContexts.get(nativeContext, "rawImage");
            return image == null ? null : ImageBuilder.buildImageFromNativeContext(image, true, this);
        }
    }
}
