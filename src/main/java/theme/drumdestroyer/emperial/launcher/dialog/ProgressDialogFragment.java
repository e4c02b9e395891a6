/*
 * Wraps a spinner ProgressDialog in a fragment that the user cannot cancel.
 */
package theme.drumdestroyer.emperial.launcher.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

public final class ProgressDialogFragment extends DialogFragment {

    /**
     * Assigned only in onCreateDialog, so it is null until the fragment's dialog has been created.
     */
    public ProgressDialog prog;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        prog = new ProgressDialog(getActivity());
        prog.setMessage("Getting Icons Ready for Send");
        prog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Neither back nor a touch outside closes it, so code must dismiss it.
        prog.setCanceledOnTouchOutside(false);
        prog.setCancelable(false);

        // Create your progress dialog here and return it
        return prog;
    }
}
