/*
 * Declares a formatter that rewrites an Editable's text in place.
 */
package com.ali.user.mobile.ui.widget;

import android.text.Editable;

public interface AUFormatter {  
    /** 
     * @param editable The text to format in place 
     */  
    void format(Editable editable);  
}
