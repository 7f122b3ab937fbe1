package sdk.core.entities.recognizers.common.options;

/**
 * Stand-in for the recognition SDK's option of a recognizer that can return the full document
 * image.
 */
public interface FullDocumentImageOptions {
    void setReturnFullDocumentImage(boolean returnFullDocumentImage);
}
