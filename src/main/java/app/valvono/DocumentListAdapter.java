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

import o.s.c.j_2;

/**
 * Shows one row per DocumentInfo and reports the clicked row's type to the listener.
 */
public final class DocumentListAdapter extends RecyclerView.g {
    public final DocumentTypeListener listener;
    public final DocumentInfo[] documents;

    public DocumentListAdapter(DocumentInfo[] documents, DocumentTypeListener listener) {
        j_2.c(documents, "documents");
        j_2.c(listener, "listener");
        this.documents = documents;
        this.listener = listener;
    }

    @Override
    public int b() {
        // The item count is the array length, so an empty array shows no rows.
        return this.documents.length;
    }

    @Override
    public DocumentViewHolder a(ViewGroup parent, int viewType) {
        j_2.c(parent, "parent");
        // The view is not attached to the parent here, because the RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document, parent, false);
        j_2.b(view, "view");
        return new DocumentViewHolder(view);
    }

    @Override
    public void a(RecyclerView.d0 viewHolder, int position) {
        DocumentViewHolder holder = (DocumentViewHolder)viewHolder;
        j_2.c(holder, "holder");
        ((ImageView)holder.itemView.findViewById(ResourceIds.documentIcon)).setImageResource(this.documents[position].getIcon());
        ((TextView)holder.itemView.findViewById(ResourceIds.documentTitle)).setText((CharSequence)this.documents[position].getName());
        ((TextView)holder.itemView.findViewById(ResourceIds.documentDescription)).setText((CharSequence)this.documents[position].getDescription());
        // A new listener is set on every bind, so a recycled view reports the position it was last
        // bound to.
        holder.itemView.setOnClickListener((View.OnClickListener)(new DocumentItemClickListener(this, position)));
    }

    public static final class DocumentViewHolder extends RecyclerView.d0 {
        public final View itemView;

        public DocumentViewHolder(View view) {
            super(view);
            j_2.c(view, "view");
            this.itemView = view;
        }
    }
}
