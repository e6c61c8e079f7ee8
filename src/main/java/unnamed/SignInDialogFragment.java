/*
 * DialogFragment that shows a dialog supplied to newInstance and forwards cancellation to an
 * optional listener.
 */
package unnamed;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

/**
 * A fragment that displays a given dialog.
 */
public class SignInDialogFragment extends DialogFragment
{
    private Dialog dialog = null;
    private DialogInterface.OnCancelListener cancelListener = null;

    public static SignInDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener)
    {
        SignInDialogFragment fragment = new SignInDialogFragment();
        dialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        // DialogFragment owns the dialog's cancel and dismiss listeners, so any set on the passed
        // dialog are removed.
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        fragment.dialog = dialog;

        if (cancelListener != null)
            fragment.cancelListener = cancelListener;

        return fragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Only a listener given to newInstance is called; without one, cancelling does nothing
        // extra here.
        if (cancelListener != null)
            cancelListener.onCancel(dialogInterface);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment not built by newInstance, such as one recreated through the no-argument
        // constructor, has no dialog and turns dialog showing off.
        if (this.dialog == null)
            setShowsDialog(false);

        return this.dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }


}
