/*
 * A clickable TextView that holds an integer counter and shows it as its text, stepping it by one
 * on each advance and wrapping back to 1 once it passes 3.
 */
package com.galdalia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galdalia.simpleplayer.R;

public final class RepeatCounterView extends TextView {
    private int count;

    public RepeatCounterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The counter starts at 1, but the text is not set here, so it changes only after setCount
        // or advance.
        this.count = 1;
        setClickable(true);
        setBackgroundResource(R.mipmap.ic_repeat_bg);
    }

    public final void setCount(int count) {
        // No range check is made, so advance from 7 goes to 8, which is above 3, and resets to 1.
        this.count = count;
        setText(String.valueOf(this.count));
    }

    public final int getCount() {
        return this.count;
    }

    // Cycles the counter through 1, 2, 3 and back to 1.
    public final void advance() {
        this.count++;
        if (this.count > 3) {
            this.count = 1;
        }
        setText(String.valueOf(this.count));
    }
}
