// STAND-IN for the captcha view of the NuData (NuDetect) vendor SDK, which is not on Maven
// Central: a plain panel that shows the challenge it was given and a button that marks it done.
package nudatastub;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class CaptchaPanel {
    private final LinearLayout view;

    public CaptchaPanel(Context context, String challenge, Runnable onSolved) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(challenge);
        Button done = new Button(context);
        done.setText("OK");
        done.setOnClickListener(v -> {
            onSolved.run();
        });
        view.addView(text);
        view.addView(done);
    }

    public View getView() {
        return view;
    }
}
