/*
 * Activity that sends text messages to the Unity game and shows the AActivity popup on request.
 */
package com.jaltalor.game;

import com.StringDecoder;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends AActivity {

    public void sendMsg(String msg) {
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), msg);
    }

    // 游戏请求打开弹窗（重新开始 / 退出）
    public void requestPopup() {
        // runOnUiThread lets callers on any thread use this.
        runOnUiThread(this::showPopupWithAutoHide);
    }
}
