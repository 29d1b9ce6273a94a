package sheet

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/** The bottom sheet that holds the pronunciation panel or the call settings. */
class PronPanelSheet(context: Context, theme: Int) : BottomSheetDialog(context, theme)
