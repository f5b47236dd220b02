/*
 * Row or column of Home, Back and Forward buttons laid over a kiosk view. Config picks the gravity
 * from the player's icon position, and setup orients and places the layout by that gravity.
 * setListeners routes clicks to an ActionListener, and updateButtons turns Back and Forward on or
 * off.
 */
package com.melrizo.player.view.kioskplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melrizo.player.vo.KioskPlayer;

public class KioskNavLayout extends LinearLayout {

    private final Button home;
    private final Button back;
    private final Button forward;

    public KioskNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Buttons are added in this order, which is also their order on screen.
        home = addButton("Home");
        back = addButton("Back");
        forward = addButton("Forward");
    }

    private Button addButton(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        addView(button);
        return button;
    }

    public void setListeners(NavListener navListener, ActionListener actionListener) {
        home.setOnClickListener(v -> actionListener.onHome());
        back.setOnClickListener(v -> actionListener.onBack());
        forward.setOnClickListener(v -> actionListener.onForward());
    }

    public void setup(Config config, ViewGroup root) {
        // Only the left and right configs center vertically, so they stack the buttons in a
        // column; top and bottom use a row.
        boolean side = (config.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL;
        setOrientation(side ? VERTICAL : HORIZONTAL);
        // The gravity travels in FrameLayout params, so root is expected to lay out its children
        // as a FrameLayout.
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, config.gravity));
        // The layout must already be a child of root; moving it to the front keeps it above the
        // content.
        root.bringChildToFront(this);
    }

    public void updateButtons(boolean prev, boolean next) {
        // Home stays enabled; only Back and Forward follow the flags.
        back.setEnabled(prev);
        forward.setEnabled(next);
    }

    public interface NavListener {

        void onNavRefresh();

        void onNavClose();
    }

    public interface ActionListener {

        void onHome();

        void onBack();

        void onForward();
    }

    public static class Config {

        final int gravity;

        private Config(int gravity) {
            this.gravity = gravity;
        }

        public static Config fromPlayer(KioskPlayer player) {
            // String.valueOf turns a null iconPos into the text "null", which falls to the default
            // instead of throwing; any unknown value also means bottom.
            switch (String.valueOf(player.iconPos)) {
                case "top":
                    return new Config(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                case "left":
                    // Example: left gives START with CENTER_VERTICAL, which setup turns into a
                    // vertical column at the start edge.
                    return new Config(Gravity.START | Gravity.CENTER_VERTICAL);
                case "right":
                    return new Config(Gravity.END | Gravity.CENTER_VERTICAL);
                default:
                    return new Config(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            }
        }
    }
}
