/*
 * Shows the alert_dialog layout as a dialog that closes when its close button is tapped, and lets
 * the device lock itself even while the window keeps the screen on.
 */
package com.zentatix.livefb.UIview;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.zentatix.livefb.R;

public class AlertStream extends Dialog {
     Button button;
    public AlertStream(@NonNull Context context) {
        super(context);
        getWindow().addFlags(  WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON );
        setContentView(R.layout.alert_dialog);
        // The button lives in the dialog's own layout, so it is looked up only after
        // setContentView.
        button = findViewById(R.id.btn_close_alert);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
