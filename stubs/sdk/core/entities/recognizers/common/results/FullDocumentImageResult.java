package sdk.core.entities.recognizers.common.results;

import com.microblink.image.Image;

/**
 * Stand-in for the recognition SDK's result that carries the full document image.
 */
public interface FullDocumentImageResult {
    Image getFullDocumentImage();
}
