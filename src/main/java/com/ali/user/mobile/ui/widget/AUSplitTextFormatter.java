/*
 * Spaces are inserted at fixed character positions of an editable text while the cursor stays on
 * the same typed character. The constructor parses a comma-separated list of positions; format
 * rebuilds the text with a space at each listed index, drops spaces anywhere else, writes the
 * result back only if it changed, and then moves the cursor.
 */
package com.ali.user.mobile.ui.widget;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;

import java.util.ArrayList;

/**
 * 将String在指定位数后面添加空格
 */
public class AUSplitTextFormatter implements AUFormatter{
    private ArrayList<Integer> separateIntList = new ArrayList<Integer>();
    private InputFilter[] filters;

    /**
     * Integer.parseInt throws NumberFormatException for entries that are not plain integers, such
     * as " 4".
     */
    public AUSplitTextFormatter(String separateList) {
        if (separateList != null && separateList.length() > 0) {
            String[] separates = separateList.split(",");
            for (String curIndex : separates) {
                separateIntList.add(Integer.parseInt(curIndex));
            }
        }
    }

    @Override
    public void format(Editable inputedStr) {
        if (separateIntList.size() == 0) {
            return;
        }
        int selectionStart = Selection.getSelectionStart(inputedStr);
        String input = inputedStr.toString();
        ArrayList<Character> chars = new ArrayList<Character>();
        // reformat input
        for (int i = 0; i < input.length(); i++) {
            chars.add(input.charAt(i));
        }
        // Example with positions "3,8", text "1234567" and cursor 7: a space goes in at 3, giving
        // "123 4567" with cursor 8. Index 8 is never reached because the list then holds only 8
        // characters.
        for (int i = 0; i < chars.size(); i++) {
            // there shall add ' '
            if (separateIntList.contains(i)) {
                if (chars.get(i) != ' ') {
                    // update selection
                    chars.add(i, ' ');
                    if (i < selectionStart) {
                        selectionStart++;
                    }
                }
            } else {
                // remove the extra ' '
                while (chars.size() > i) {
                    if (chars.get(i) == ' ') {
                        chars.remove(i);
                        if (i < selectionStart) {
                            selectionStart--;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        StringBuilder sb = new StringBuilder(chars.size());
        for (int i = 0; i < chars.size(); i++) {
            sb.append(chars.get(i));
        }
        String result = sb.toString();
        if (!result.equals(input)) {
            if( filters != null ){
                inputedStr.setFilters(filters);
            }
            // If format is called from a TextWatcher, this replace triggers it again; the nested
            // call finds the text already formatted and skips the replace, so the recursion ends.
            inputedStr.replace(0, inputedStr.toString().length(), result, 0,
                    result.length());
        }

        while (true) {
            // Clamps the cursor to the editable's length, which can be shorter than result if an
            // input filter cut the replacement.
            if (selectionStart > inputedStr.length()) {
                selectionStart--;
            } else if (selectionStart > 0) {
                // Moves the cursor back over trailing separators, for example from 4 to 3 in "123
                // ", so it rests after the last real character.
                if (result.charAt(selectionStart - 1) == ' ') {
                    selectionStart--;
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        Selection.setSelection(inputedStr, selectionStart);
    }
}
