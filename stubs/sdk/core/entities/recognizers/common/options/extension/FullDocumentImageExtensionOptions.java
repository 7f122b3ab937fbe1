package sdk.core.entities.recognizers.common.options.extension;

import app.recognizer.callback.extension.ExtensionFactors;

/**
 * Stand-in for the recognition SDK's option of a recognizer whose full document image can be
 * extended beyond the detected document by the given factors.
 */
public interface FullDocumentImageExtensionOptions {
    void setFullDocumentImageExtensionFactors(ExtensionFactors extensionFactors);
}
