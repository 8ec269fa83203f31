/* Stand-in for the PromptLibrary dialogs (not served by any registry): one button of a PromptDialog sheet. */
package me.leefeng.promptlibrary;

public class PromptButton {
    final String text;
    final PromptButtonListener listener;
    int textColor;

    public PromptButton(String text, PromptButtonListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
