/*
 * Adds two text views to the share bar. Unlike the other bar subclasses it binds no variables of
 * its own, so the screen writes the tip and the card count straight into the public fields.
 */
package com.ellelor.douwan.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

/**
 * Binds activity_relive_card: the share bar, the tip (binding_6) and the card count (binding_7),
 * both set by the screen.
 */
public class ReliveCardBinding extends ShareBarBinding {
    @NonNull
    public final TextView tipText;
    @NonNull
    public final TextView cardNumText;

    public ReliveCardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root, the five bar buttons, then the tip at 6 and the count at 7.
        super(bindingComponent, root, 8);
        tipText = (TextView) views[6];
        cardNumText = (TextView) views[7];
    }

    @NonNull
    public static ReliveCardBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        checkTag(view, "activity_relive_card");
        return new ReliveCardBinding(bindingComponent, view);
    }
}
