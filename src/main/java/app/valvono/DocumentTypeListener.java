/*
 * Callback that receives the document type chosen from the document list.
 */
package app.valvono;

import com.qualevik.dmds.models.DocTypeEnum;

public interface DocumentTypeListener {
    void onDocumentTypeSelected(DocTypeEnum documentType);
}
