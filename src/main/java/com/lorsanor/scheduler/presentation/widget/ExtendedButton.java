/*
 * Button that, when inflated from XML, reads the ExtendedTextStyleable attributes and hands the
 * resolved values to a CustomAttributeHelper bound to this view; with null attrs no attributes are
 * applied.
 */
package com.lorsanor.scheduler.presentation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import attributes.CustomAttributeHelper;

import styleables.AttrStyleables;

public class ExtendedButton extends AppCompatButton {

    private CustomAttributeHelper helper;

    public ExtendedButton(Context context, AttributeSet attrs){
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs){
        if(helper == null)
            helper = new CustomAttributeHelper(this);

        if(attrs != null) {

            TypedArray attributeArray = getContext().obtainStyledAttributes(
                    attrs,
                    AttrStyleables.ExtendedTextStyleable);

            helper.apply(attributeArray);

            // Recycled as soon as apply returns, so the array is valid only during that call.
            attributeArray.recycle();

        }
    }

}
