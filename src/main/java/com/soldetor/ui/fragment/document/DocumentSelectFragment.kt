package com.soldetor.ui.fragment.document

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseViewModelFragment
import app.valvono.DocumentListAdapter
import app.valvono.DocumentSelectFragmentDirections
import app.valvono.DocumentTypeListener
import com.mypensionid.android.R
import com.qualevik.dmds.models.DocTypeEnum
import com.soldetor.data.model.DocumentInfo
import com.soldetor.viewmodel.SignUpViewModel

/** Lists the documents the member can scan instead; the chosen type goes back to the scan. */
class DocumentSelectFragment : BaseViewModelFragment<SignUpViewModel>(SignUpViewModel::class.java), DocumentTypeListener {

    override val layoutId: Int
        get() = R.layout.f_document_select

    override fun findViewById(viewId: Int): View? = view?.findViewById(viewId)

    override fun clearBindings() {
    }

    override fun setupViews() {
    }

    override fun observeViewModel() {
        val documents = arrayOf(
            DocumentInfo(DocTypeEnum.Passport, R.drawable.ic_document_passport,
                getString(R.string.document_passport), getString(R.string.document_passport_description)),
            DocumentInfo(DocTypeEnum.Eudl, R.drawable.ic_document_licence,
                getString(R.string.document_licence), getString(R.string.document_licence_description))
        )
        requireView().findViewById<RecyclerView>(R.id.documentsList).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = DocumentListAdapter(documents, this@DocumentSelectFragment)
        }
    }

    override fun onDocumentTypeSelected(documentType: DocTypeEnum) {
        navigateToDestination(DocumentSelectFragmentDirections.ActionDocumentSelectFragmentToDocumentScanFragment(documentType))
    }
}
