/* Stand-in for the PromptLibrary dialogs (not served by any registry): sheet button listener. */
package me.leefeng.promptlibrary;

public interface PromptButtonListener {
    void onClick(PromptButton button);
}
