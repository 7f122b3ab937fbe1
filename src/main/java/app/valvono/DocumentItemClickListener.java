/*
 * Row click handler that looks up the document at the position fixed at bind time and reports that
 * document's type to the adapter's listener.
 */
package app.valvono;

import android.view.View;

public final class DocumentItemClickListener implements View.OnClickListener {
    public final int position;
    public final DocumentListAdapter adapter;

    public DocumentItemClickListener(DocumentListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.listener.onDocumentTypeSelected(this.adapter.documents[position].getType());
    }
}
