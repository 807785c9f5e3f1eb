package app.sidesheet.commands;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetAccessibilityCommand implements AccessibilityViewCommand {
    public final SideSheetBehavior behavior;
    public final int action;

    public SideSheetAccessibilityCommand(SideSheetBehavior behavior,int i){
        this.behavior=behavior;
        this.action=i;
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        return SideSheetBehavior.a(this.behavior, view, this.action);
    }
}
