package e.f.a.b;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The base of the app's dialogs: a message and one button, laid out in code.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /** Shows the message and a button that runs the action and closes the dialog. */
    protected final void setContent(int messageRes, int buttonRes, Runnable action) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(48, 48, 48, 32);
        TextView message = new TextView(getContext());
        message.setText(messageRes);
        Button button = new Button(getContext());
        button.setText(buttonRes);
        button.setOnClickListener(v -> {
            dismiss();
            action.run();
        });
        root.addView(message);
        root.addView(button);
        setContentView(root);
    }
}
