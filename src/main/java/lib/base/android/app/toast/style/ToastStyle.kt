package lib.base.android.app.toast.style

import android.content.Context

/** The look of the app's toasts, in the given context. */
class ToastStyle(val context: Context)
