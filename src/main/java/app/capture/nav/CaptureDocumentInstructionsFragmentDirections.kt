/*
 * Navigation action from the capture instructions screen to the document scan screen. It packs a
 * progress value (default 7) and a document type (default Passport) into the argument Bundle.
 */
package app.capture.nav

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.qualevik.dmds.models.DocTypeEnum
import com.mypensionid.android.R
import java.io.Serializable

class CaptureDocumentInstructionsFragmentDirections private constructor() {
  data class ActionCaptureDocumentInstructionsFragmentToDocumentScanFragment(
    public val progress: Int = 7,
    public val documentType: DocTypeEnum = DocTypeEnum.Passport
  ) : NavDirections {
    public override fun getActionId(): Int =
        R.id.action_captureDocumentInstructionsFragment_to_documentScanFragment

    public override fun getArguments(): Bundle {
        val result = Bundle()
        // These Bundle keys must match the destination's argument names.
        result.putInt("progress", this.progress)
        // The type is stored as Parcelable if DocTypeEnum implements it, otherwise as
        // Serializable. If it implements neither, documentType is left out of the bundle.
        if (Parcelable::class.java.isAssignableFrom(DocTypeEnum::class.java)) {
          result.putParcelable("documentType", this.documentType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(DocTypeEnum::class.java)) {
          result.putSerializable("documentType", this.documentType as Serializable)
        }
        return result
    }
  }

  public companion object
}
