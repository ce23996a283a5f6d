// Stand-in for the ad SDK's "leave for another app?" popup content: a message with cancel and OK buttons.
package com.miui.zeus.mimo.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MimoTemplateDeepLinkTipsView extends LinearLayout {
    public final Button okButton;
    public final Button cancelButton;

    private MimoTemplateDeepLinkTipsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        TextView message = new TextView(context);
        message.setText("即将离开当前页面，打开第三方应用");
        addView(message);
        cancelButton = new Button(context);
        cancelButton.setText("取消");
        addView(cancelButton);
        okButton = new Button(context);
        okButton.setText("允许");
        addView(okButton);
    }

    public static MimoTemplateDeepLinkTipsView create(Activity activity) {
        return new MimoTemplateDeepLinkTipsView(activity);
    }

    public void setClickOkBtn(OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }

    public void setClickCancelBtn(OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
