/*
 * RecyclerView adapter over a fixed array of document descriptions, where each row shows an icon,
 * a name and a description inflated from item_document. Binding attaches a
 * DocumentItemClickListener that carries the row position, and a click reports the chosen document
 * type to the DocumentTypeListener passed to the constructor. The item count is the array length,
 * so an empty array shows no rows.
 */
package app.valvono;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;

import com.soldetor.data.model.DocumentInfo;
import com.mypensionid.android.R;

import kotlin.jvm.internal.Intrinsics;

public final class DocumentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final DocumentTypeListener listener;
    /**
     * Stored as passed; the item count and every bind read from it by index.
     */
    public final DocumentInfo[] documents;

    public DocumentListAdapter(DocumentInfo[] documents, DocumentTypeListener listener) {
        Intrinsics.checkParameterIsNotNull(documents, "documents");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.documents = documents;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.documents.length;
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new DocumentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates DocumentViewHolder.
        DocumentViewHolder holder = (DocumentViewHolder)viewHolder;
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        ((ImageView)holder.itemView.findViewById(ResourceIds.documentIcon)).setImageResource(this.documents[position].getIcon());
        ((TextView)holder.itemView.findViewById(ResourceIds.documentTitle)).setText((CharSequence)this.documents[position].getName());
        ((TextView)holder.itemView.findViewById(ResourceIds.documentDescription)).setText((CharSequence)this.documents[position].getDescription());
        // A new listener is set on every bind, so a recycled row reports the position it was last
        // bound to.
        holder.itemView.setOnClickListener((View.OnClickListener)(new DocumentItemClickListener(this, position)));
    }

    /**
     * Holder that keeps the row view in its own itemView field.
     */
    public static final class DocumentViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;

        public DocumentViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            this.itemView = view;
        }
    }
}
