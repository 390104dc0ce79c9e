/*
 * Text view that, when inflated from XML, reads the ExtendedTextStyleable attributes and passes
 * the resolved values to a CustomAttributeHelper bound to this view, recycling the array
 * afterwards.
 */
package com.lorsanor.scheduler.presentation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import attributes.CustomAttributeHelper;

import styleables.AttrStyleables;

public class ExtendedTextView extends AppCompatTextView {

    private CustomAttributeHelper helper;

    public ExtendedTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs){
        if(helper == null)
            helper = new CustomAttributeHelper(this);

        // Views created from code with null attrs skip attribute reading, though the helper is
        // still created.
        if(attrs != null) {

            TypedArray attributeArray = getContext().obtainStyledAttributes(
                    attrs,
                    AttrStyleables.ExtendedTextStyleable);

            helper.apply(attributeArray);

            attributeArray.recycle();

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
