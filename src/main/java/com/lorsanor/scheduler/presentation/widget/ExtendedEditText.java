/*
 * Material text input field that only passes its XML constructor through to TextInputEditText.
 */
package com.lorsanor.scheduler.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

public class ExtendedEditText extends TextInputEditText {


    public ExtendedEditText(Context context, AttributeSet attrs){
        super(context, attrs);
    }

}
