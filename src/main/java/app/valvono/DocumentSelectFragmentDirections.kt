/*
 * Navigation action from document selection to the document scan screen. It carries a document
 * type (default None) and a progress value (default 8) in the argument Bundle, under the same keys
 * the capture-instructions action uses.
 */
package app.valvono

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.qualevik.dmds.models.DocTypeEnum
import com.mypensionid.android.R
import java.io.Serializable

class DocumentSelectFragmentDirections private constructor() {
  data class ActionDocumentSelectFragmentToDocumentScanFragment(
    public val documentType: DocTypeEnum = DocTypeEnum.None,
    public val progress: Int = 8
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_documentSelectFragment_to_documentScanFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // Parcelable is tried before Serializable. If DocTypeEnum implements neither, documentType
        // is omitted and only progress is sent.
        if (Parcelable::class.java.isAssignableFrom(DocTypeEnum::class.java)) {
          result.putParcelable("documentType", this.documentType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(DocTypeEnum::class.java)) {
          result.putSerializable("documentType", this.documentType as Serializable)
        }
        // Writing progress after the document type makes no difference, because Bundle entries are
        // keyed.
        result.putInt("progress", this.progress)
        return result
      }
  }

  public companion object
}
